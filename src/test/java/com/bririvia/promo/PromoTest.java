/*
 * Robolectric tests of Promo's video ad, driven through Device and a StandInServer that serves
 * stub files. setUp captures stdout, where UnitySendMessage calls are printed and checked. It then
 * opens a Unity activity and initialises Promo with the video and percent lists. showToTheEnd
 * loads an ad, shows it, prepares a fake three-second video and waits past five seconds. The tests
 * check skip, download and close for an interstitial, the reward at the end of a rewarded video,
 * and weighted picking.
 */
package com.bririvia.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;

import com.bririvia.race.start.Device;
import com.bririvia.race.start.Start;
import com.unity3d.player.UnityPlayerActivity;

import io.tormera.sdk.ShowDevice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    private StandInServer server;
    private Device device;
    private UnityPlayerActivity unity;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void setUp() throws Exception {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        server = new StandInServer(new File(Start.base(), "stubs/data"));
        device = new Device();
        unity = device.launch(UnityPlayerActivity.class);
        // These static flags persist between tests. A true value left over from an earlier test
        // would end the wait below too early.
        Promo.LoadVideo = Promo.LoadPercent = Promo.IsReadyVideo = false;
        Promo.getInstance().Init(server.base() + "/promo/videos.json", server.base() + "/promo/percents.json");
        while (!(Promo.LoadVideo && Promo.LoadPercent)) device.idle(20);
    }

    @After
    public void tearDown() throws Exception {
        // AsyncTask.SERIAL_EXECUTOR runs tasks one at a time. Waiting for this no-op lets the
        // tasks queued before it finish before the server stops.
        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        queued.await();
        server.stop();
        System.setOut(stdout);
    }

    private void showToTheEnd(boolean interstitial) throws Exception {
        if (interstitial) Promo.SetInterTrue(); else Promo.SetInterFalse();
        Promo.Load();
        while (!Promo.IsReadyVideo) device.idle(20);
        Promo.Call(unity);
        device.idle(50);
        assertTrue(device.current() instanceof Promo);
        // Without media info for this source, ShadowMediaPlayer cannot prepare it. The 3000 ms is
        // its duration and 0 is its preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Promo.Path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(Promo.Path);
        player.prepare();
        // Robolectric never prepares the VideoView itself, so its prepared listener is called by
        // hand.
        shadowOf(Promo.mVideoView).getOnPreparedListener().onPrepared(player);
        assertFalse(visible(Promo.mButtonClose));
        // This wait passes the five-second mark. The skip button should be visible only for an
        // interstitial.
        device.idle(5100);
        assertEquals(interstitial, visible(Promo.mButtonSkip));
    }

    private static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void interstitialIsSkippedAfterFiveSecondsAndClosedWithoutReward() throws Exception {
        showToTheEnd(true);
        Promo.mButtonSkip.performClick();
        assertTrue(visible(Promo.mButtonClose) && visible(Promo.mButtonDownload));
        assertEquals(Promo.GAMENAME, Promo.mTextViewNameGame.getText().toString());
        Promo.mButtonDownload.performClick();
        device.idle(20);
        // The store link is an implicit intent that no app activity handles, so Device records it
        // in outside.
        assertEquals(Promo.DONWLOADURL, device.outside.get(0).getDataString());
        ShowDevice.tap(Promo.mButtonClose);
        device.idle(20);
        assertTrue(device.current() instanceof UnityPlayerActivity);
        assertTrue(out.toString().contains("UnitySendMessage(_Cross, InvokeCloseCross, )"));
        assertFalse(out.toString().contains("InvokeRewardSuccess"));
    }

    @Test
    public void rewardedVideoRewardsAtItsEnd() throws Exception {
        showToTheEnd(false);
        assertFalse(out.toString().contains("InvokeRewardSuccess"));
        // Calling the completion listener stands for the video playing to its end.
        shadowOf(Promo.mVideoView).getOnCompletionListener().onCompletion(null);
        assertTrue(out.toString().contains("UnitySendMessage(_Cross, InvokeRewardSuccess, )"));
        assertTrue(visible(Promo.mButtonClose));
    }

    @Test
    public void videoIsPickedByItsWeight() throws Exception {
        // One entry has weight 0 and the other 100, so ten loads in a row must all pick the
        // weighted video.
        Promo.Persent = new JSONObject("{\"Percents\":[{\"ShowRate\":1,\"IdVideo_0\":0,\"IdVideo_1\":100}]}");
        for (int i = 0; i < 10; i++) {
            Promo.Load();
            assertEquals("Hill Climb", Promo.GAMENAME);
        }
        Promo.Persent = new JSONObject("{\"Percents\":[{\"ShowRate\":1,\"IdVideo_0\":100,\"IdVideo_1\":0}]}");
        for (int i = 0; i < 10; i++) {
            Promo.Load();
            assertEquals("Street Racer", Promo.GAMENAME);
            assertEquals(server.base() + "/promo/video1.mp4", Promo.VIDEO_SAMPLE);
        }
    }
}
