/*
 * Drives PlayerJSInterface the way the player's web page would, by fetching the object registered
 * on a Robolectric WebView and calling its methods directly. Each call is expected to reach the
 * EventDispatcher singleton as a PlayerEvent tagged with the id given to the constructor. Latency
 * reports go only to the log, and a listener that throws is caught and logged without reaching the
 * caller.
 */
package com.eltetor.mobileAdsSdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.eltetor.mobileAdsSdk.g.EventDispatcher;
import com.eltetor.mobileAdsSdk.g.PlayerEvent;
import com.eltetor.mobileAdsSdk.g.PlayerEvent.PlayerEventType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerJSInterfaceTest {

    /**
     * Filled in arrival order by the collect listener, so assertions compare whole event
     * sequences.
     */
    private final List<PlayerEvent> received = new ArrayList<>();
    private final EventDispatcher.Listener collect = received::add;
    private final EventDispatcher.Listener failing = event -> { throw new IllegalStateException("listener broke"); };

    /** The bridge as the player page sees it, registered on a WebView. */
    private PlayerJSInterface page() {
        // Each call adds collect to the singleton dispatcher, and removeListeners takes it off
        // again so listeners of earlier test instances do not stay registered.
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        webView.addJavascriptInterface(new PlayerJSInterface(7), "PlayerJSInterface");
        EventDispatcher.getInstance().addListener(collect);
        return (PlayerJSInterface) shadowOf(webView).getJavascriptInterface("PlayerJSInterface");
    }

    @After
    public void removeListeners() {
        EventDispatcher.getInstance().removeListener(collect);
        EventDispatcher.getInstance().removeListener(failing);
    }

    @Test
    public void pageCallsReachTheListenerWithTheirPayloads() {
        PlayerJSInterface page = page();
        // Payloads become strings: the volume 75 arrives as "75", an impression carries null, and
        // an error keeps only its message while the stack text is dropped.
        page.onPlayerVersion("3.1.0");
        page.onAdImpression();
        page.onAdVolumeChange(75);
        page.onAdError("media not found", "at player.js:12");
        assertEquals(Arrays.asList(
                new PlayerEvent(7, PlayerEventType.PLAYER_VERSION, "3.1.0"),
                new PlayerEvent(7, PlayerEventType.AD_IMPRESSION, null),
                new PlayerEvent(7, PlayerEventType.AD_VOLUME_CHANGE, "75"),
                new PlayerEvent(7, PlayerEventType.AD_ERROR, "media not found")), received);
    }

    @Test
    public void latencyIsOnlyLoggedWithItsPaddingAsDashes() {
        // The 42 ms appears after three dashes of padding, and no event reaches the dispatcher.
        page().latencyLog(42, "GET vast.xml", "http://host/vast.xml");
        assertEquals(0, received.size());
        String line = ShadowLog.getLogsForTag("BMAS:HTTP").get(0).msg;
        assertTrue(line, line.endsWith("---42 ms GET vast.xml; Url: http://host/vast.xml"));
    }

    @Test
    public void aFailingListenerDoesNotReachThePage() {
        PlayerJSInterface page = page();
        // The throwing listener is added after collect. The page call still returns normally, and
        // the last BMAS log entry carries the method name with the listener's exception attached.
        EventDispatcher.getInstance().addListener(failing);
        page.onAdLoaded();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BMAS");
        ShadowLog.LogItem error = logs.get(logs.size() - 1);
        assertEquals("onAdLoaded", error.msg);
        assertEquals("listener broke", error.throwable.getMessage());
    }
}
