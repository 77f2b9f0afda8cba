package com.garmedex.mediationlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bririvia.race.start.Device;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.delegates.GarmeDexMediationListener;
import com.garmedex.mediationlayer.mediationadapters.BannerMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.InterstitialMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.RewardedMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.garmedex.mediationlayer.providers.base.ClazzesMediation;
import com.garmedex.mediationlayer.providers.base.LMLProviderStatus;
import com.garmedex.mediationlayer.providers.unityads.UnityAdsMediation;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdNetworks;

/**
 * The interstitial waterfall's rules, on the networks' stand-ins: myTarget (1024), Facebook (1009),
 * Unity Ads (1004).
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own adapter
     * and no providers carry over.
     */
    private final InterstitialMediationAdapter adapter = new InterstitialMediationAdapter();
    /**
     * Copy-on-write, so the list can be read in assertions while onError may still be adding to
     * it.
     */
    private final List<String> errors = new CopyOnWriteArrayList<>();
    private Device device;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        GarmeDexMediationTest.fresh();
        Analytics.INSTANCE.init(null, "");
        AdNetworks.noFill.clear();
        AdNetworks.showMillis = 100;
        device = new Device();
        activity = device.launch(UnityPlayerActivity.class);
        GarmeDexMediation.setUserConsent(activity, false);
        GarmeDexMediation.clearListener();
        GarmeDexMediation.addListener(new GarmeDexMediationListener() {
            @Override
            public void onError(String description, MediationType type, String adLocation) {
                errors.add(description);
            }
        });
    }

    @Test
    public void theConfigOrdersTheWaterfallAndANoFillPassesToTheNext() {
        // Four configs go in, but names() returns 1024, 1009, 1024: the config named 1099 gets no
        // provider, the order follows the configs, and the same name may appear twice with
        // different slot ids.
        setUp(1, config(1024, "slot_id", "1"), config(1099), config(1009, "placement_id", "fb"), config(1024, "slot_id", "2"));
        assertEquals(Arrays.asList(1024, 1009, 1024), names());
        AdNetworks.noFill.add("mytarget");
        adapter.init(activity);
        device.idle(300);
        // The first provider's no fill is reported once as "myTarget No ad", and the waterfall
        // moves on, so item 1 becomes Ready. Item 2 is never reached, so its status stays null.
        assertEquals(Arrays.asList("myTarget No ad"), errors);
        assertEquals(LMLProviderStatus.Ready, status(1));
        assertNull(status(2));
    }

    @Test
    public void anSdkErrorNamingNoPlacementFailsTheLoadThatWaits() {
        // The singleton's config is replaced with an empty map before setUp. Its load then reports
        // NOT_INITIALIZED through onError, and the waterfall goes on to item 1, which becomes
        // Ready.
        UnityAdsMediation.getInstance().config = new HashMap<>();
        setUp(1, config(1004, "placement_id", "video"), config(1009, "placement_id", "fb"));
        adapter.init(activity);
        device.idle(300);
        assertEquals(Arrays.asList("UnityAds NOT_INITIALIZED"), errors);
        assertEquals(LMLProviderStatus.Ready, status(1));
    }

    @Test
    public void withEveryNetworkEmptyEachWaterfallRunsItsLoopsThenStops() {
        // With two loops and both networks empty, 2 providers × 2 loops give 4 errors, and then
        // the waterfall stops instead of trying again.
        setUp(2, config(1024, "slot_id", "1"), config(1009, "placement_id", "fb"));
        AdNetworks.noFill.addAll(Arrays.asList("mytarget", "facebook"));
        adapter.init(activity);
        device.idle(500);
        assertEquals(4, errors.size());
        // a later waterfall runs its loops again
        adapter.init(activity);
        device.idle(500);
        // The second init adds another 2 × 2, so the count reaches 8.
        assertEquals(8, errors.size());
    }

    @Test
    public void aNetworkPastItsAttemptsIsPassedOver() {
        // With max_attempts 1, the first init uses item 0's only attempt and the show consumes its
        // ad. On the second init item 0 is passed over and stays NotReady while item 1 loads. A
        // direct load on item 0 then reports "No more attempts".
        setUp(1, config(1024, "slot_id", "1", "max_attempts", "1"), config(1009, "placement_id", "fb"));
        adapter.init(activity);
        device.idle(300);
        adapter.show(activity, "level_end");
        device.idle(300);
        adapter.init(activity);
        device.idle(300);
        assertEquals(LMLProviderStatus.NotReady, status(0));
        assertEquals(LMLProviderStatus.Ready, status(1));
        adapter.getItems().get(0).load(activity);
        assertTrue(errors.contains("myTarget No more attempts"));
    }

    private void setUp(int loops, Config... configs) {
        // loops is the fourth argument, after the classes and configs; every test in this class
        // passes false for both boolean flags.
        adapter.setUp(ClazzesMediation.getInterVideoClazzes(), Arrays.asList(configs), false, loops, false,
                new MediationEventsHandler(new BannerMediationAdapter(), adapter, new RewardedMediationAdapter()));
    }

    private static Config config(int name, String... params) {
        HashMap<String, Object> map = new HashMap<>();
        // params are read as key and value pairs: config(1024, "slot_id", "1") maps slot_id to
        // "1". An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < params.length; i += 2) map.put(params[i], params[i + 1]);
        return new Config(name, map);
    }

    private List<Integer> names() {
        List<Integer> names = new ArrayList<>();
        // The providers' names in waterfall order, for comparison with the names of the configs
        // passed in.
        for (InterstitialProvider provider : adapter.getItems()) names.add(provider.getName());
        return names;
    }

    private LMLProviderStatus status(int index) {
        // The status of the provider at that waterfall position; an index past the end throws.
        return adapter.getItems().get(index).getProviderStatus();
    }
}
