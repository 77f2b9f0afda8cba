package com.garmedex.mediationlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bririvia.race.start.Device;
import com.bririvia.race.start.Start;
import com.garmedex.mediationlayer.delegates.GarmeDexMediationListener;
import com.garmedex.mediationlayer.mediationadapters.models.Info;
import com.garmedex.mediationlayer.plugin.unity.UnityPlugin;
import com.garmedex.mediationlayer.test.adapters.ItemTestAdapter;
import com.garmedex.mediationlayer.test.models.ItemTest;
import com.garmedex.mediationlayer.test.views.GarmeDexMediationTestActivityView;
import com.garmedex.mediationlayer.utils.MediationSharedPreferences;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdNetworks;
import standin.GarmeDexBackend;
import standin.StandInServer;

/**
 * The layer's test screen (UnityPlugin.initTest) on the app race-app-key and the networks' stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationTestScreenTest {
    private StandInServer server;
    private Device device;
    private Activity screen;
    /**
     * Written by the listener's onShow and read by until's checks; a copy-on-write list can be
     * iterated while an add happens without a ConcurrentModificationException.
     */
    private final List<String> shown = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        GarmeDexMediationTest.fresh();
        server = new StandInServer(new File(Start.base(), "stubs/data"));
        GarmeDexBackend.install(server);
        // AdNetworks is used through static fields, so noFill and showMillis are set again here in
        // case an earlier test left them changed.
        AdNetworks.noFill.clear();
        AdNetworks.showMillis = 100;
        device = new Device();
        Activity game = device.launch(UnityPlayerActivity.class);
        // Consent is stored in the game activity's preferences under info_consent before initTest,
        // so the layer already finds it when it starts.
        MediationSharedPreferences.storeString("info_consent", "1", game);
        // Listeners are registered through static calls, so the registry is emptied first; without
        // this, listeners added by earlier tests would also record into their own lists.
        GarmeDexMediation.clearListener();
        GarmeDexMediation.addListener(new GarmeDexMediationListener() {
            @Override
            public void onShow(MediationType type, String provider, String adLocation, Info info) {
                // For example, an interstitial from the UnityAds row at location TEST is recorded
                // as "INTERSTITIAL UnityAds TEST", the exact string the test waits for.
                shown.add(type + " " + provider + " " + adLocation);
            }
        });
        UnityPlugin.initTest(game, "race-app-key");
        // After 50 ms of device time the test screen is the current activity; the test checks that
        // it is a GarmeDexMediationTestActivityView.
        device.idle(50);
        screen = device.current();
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each one is stopped here.
        server.stop();
    }

    @Test
    public void theScreenInitsTheLayerListsTheNetworksFetchesThemAndShowsTheirAds() throws Exception {
        assertTrue(screen instanceof GarmeDexMediationTestActivityView);
        // The row's interstitial button reads "Interstitial" once the layer is up. Until a fetch
        // happens, the init button is gone, that button is disabled and the banner button reads
        // "No banner".
        until(() -> button("UnityAds", R.id.interstitial).getText().toString().equals("Interstitial"));
        assertEquals(View.GONE, screen.findViewById(R.id.button_init).getVisibility());
        assertFalse(button("UnityAds", R.id.interstitial).isEnabled());
        assertEquals("No banner", button("UnityAds", R.id.banner).getText().toString());

        // The screen-wide fetch starts the loads. The wait ends only when one row's interstitial
        // and another row's rewarded button are both enabled.
        screen.findViewById(R.id.button_fetch).performClick();
        until(() -> button("UnityAds", R.id.interstitial).isEnabled() && button("Vungle", R.id.rewarded).isEnabled());
        button("UnityAds", R.id.interstitial).performClick();
        button("Vungle", R.id.rewarded).performClick();
        // Showing is asynchronous, so the test waits until the listener has recorded both shows,
        // each at location TEST.
        until(() -> shown.contains("INTERSTITIAL UnityAds TEST") && shown.contains("REWARDED_VIDEO Vungle TEST"));

        // Once its ad has been shown, the row's interstitial button turns disabled again. The
        // row's own fetch button then loads it back, and the console logs the fetch.
        until(() -> !button("UnityAds", R.id.interstitial).isEnabled());
        button("UnityAds", R.id.fetch).performClick();
        until(() -> button("UnityAds", R.id.interstitial).isEnabled());
        assertTrue(((TextView) screen.findViewById(R.id.text_console)).getText().toString().contains("Fetching UnityAds"));
    }

    /** The button of a network's row, as the list draws it. */
    @SuppressWarnings("unchecked")
    private Button button(String network, int id) throws Exception {
        ListView listView = screen.findViewById(R.id.listView);
        ItemTestAdapter adapter = (ItemTestAdapter) listView.getAdapter();
        // The adapter's list field is private, so it is read by reflection to find the index of
        // the row whose human-readable name matches.
        Field field = ItemTestAdapter.class.getDeclaredField("list");
        field.setAccessible(true);
        List<ItemTest> items = (List<ItemTest>) field.get(adapter);
        for (int i = 0; i < items.size(); i++) {
            // getView is asked for that row without a recycled view. Because each call asks again,
            // a poll through until sees the row as the adapter draws it at that moment.
            if (items.get(i).getHumanReadableName().equals(network)) return adapter.getView(i, null, listView).findViewById(id);
        }
        // A network missing from the list fails the test at once instead of returning null.
        throw new AssertionError(network + " not listed");
    }

    /**
     * Like a supplier of a boolean, but the check may throw, as button does.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    private void until(Check check) throws Exception {
        // At most 200 checks with 50 ms of device idle between them, so up to 10 s of device time.
        // The final assert checks once more and, on failure, prints the recorded shows, which
        // tells which show never came.
        for (int i = 0; i < 200 && !check.holds(); i++) device.idle(50);
        assertTrue(shown.toString(), check.holds());
    }
}
