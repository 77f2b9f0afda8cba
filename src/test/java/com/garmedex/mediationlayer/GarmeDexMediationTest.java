/*
 * Tests the GarmeDex mediation layer as the game drives it through UnityPlugin: the consent dialog
 * and stored answer, fetching and reading the remote config, falling back to a stored config, and
 * showing banners, interstitials and rewarded videos across the networks' waterfalls. Each test
 * starts from fresh, which resets the layer's singletons by reflection, then a StandInServer with
 * the GarmeDex backend and UnityPlayerActivity. Listener callbacks are recorded as strings in
 * calls and server traffic is read from server.received(). until idles the device in 50 ms steps
 * until a condition holds. CcAdsTest also uses the static fresh.
 */
package com.garmedex.mediationlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.bririvia.race.start.Device;
import com.bririvia.race.start.Start;
import com.garmedex.mediationlayer.adlocations.AdLocationDataCreator;
import com.garmedex.mediationlayer.adlocations.AdLocationManager;
import com.garmedex.mediationlayer.mediationadapters.BannerMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.InterstitialMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.RewardedMediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.base.MediationAdapter;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.mediationadapters.models.Mediations;
import com.garmedex.mediationlayer.network.NetworkUtils;
import com.garmedex.mediationlayer.network.Request;
import com.garmedex.mediationlayer.plugin.unity.UnityPlugin;
import com.garmedex.mediationlayer.providers.base.BannerPosition;
import com.garmedex.mediationlayer.providers.base.BannerSize;
import com.garmedex.mediationlayer.providers.base.ClazzesMediation;
import com.garmedex.mediationlayer.utils.MediationSharedPreferences;
import com.garmedex.mediationlayer.utils.UserConsent;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.AdNetworks;
import standin.GarmeDexBackend;
import standin.StandInServer;

/**
 * The layer's jobs as the game calls them through UnityPlugin, against the stand-in backend
 * (stubs/data/garmedex/race-app-key.json) and the ad networks' stand-ins. AppLovin, first in each
 * waterfall, answers no fill.
 */
@RunWith(RobolectricTestRunner.class)
public class GarmeDexMediationTest {
    /**
     * Formats passed to init; every test loads all three.
     */
    private static final String[] FORMATS = {"banner", "interstitial", "rewardedVideo"};
    private static final int INTERSTITIAL = 1, REWARDED = 3;

    private StandInServer server;
    private Device device;
    private Activity activity;
    /**
     * Appended from callbacks that may come on other threads while until reads it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Each callback becomes one string with type code, provider and location, so tests can check
     * order with indexOf and counts with frequency.
     */
    private final UnityPlugin.UnityPluginListener listener = new UnityPlugin.UnityPluginListener() {
        public void onInit(boolean success) { calls.add("init " + success); }
        public void onShow(int type, String provider, String location, int width, int height) { calls.add("show " + type + " " + provider + " " + location); }
        public void onClick(int type, String provider, String location) { calls.add("click " + type + " " + provider); }
        public void onClose(int type, String provider, String location) { calls.add("close " + type + " " + provider + " " + location); }
        public void onReward(int type, String provider, String location) { calls.add("reward " + type + " " + provider + " " + location); }
        public void onError(String description, int type, String location) { calls.add("error " + type + " " + description); }
        public void onMediationTypeLoad(int type) { calls.add("load " + type); }
    };

    @Before
    public void setUp() throws Exception {
        fresh();
        server = new StandInServer(new File(Start.base(), "stubs/data"));
        GarmeDexBackend.install(server);
        // AdNetworks fields are static and keep their values between tests, so the no-fill set is
        // rebuilt here. Only applovin refuses unless a test adds more.
        AdNetworks.noFill.clear();
        AdNetworks.noFill.add("applovin");
        AdNetworks.showMillis = 100;
        device = new Device();
        activity = device.launch(UnityPlayerActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initAsksForConsentThenFetchesTheConfigAndLoadsEachWaterfall() {
        // No consent is stored yet, so init raises a dialog and the layer stays uninitialized
        // until the dialog is answered.
        UnityPlugin.init(activity, "race-app-key", listener, FORMATS);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(GarmeDexMediation.isInitialized());
        // The positive answer sets the layer's consent and passes it on to AppLovin's privacy
        // settings before the config is requested by app hash.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> calls.contains("init true"));
        assertTrue(GarmeDexMediation.getUserConsent());
        assertTrue(AppLovinPrivacySettings.userConsent);
        assertTrue(server.received().contains("GET /prod.adbackend.example/api/cmediation?apphash=race-app-key"));
        until(() -> UnityPlugin.isAdTypeLoaded(INTERSTITIAL) && UnityPlugin.isAdTypeLoaded(REWARDED));
        // AppLovin fails with NoAd for interstitial and for rewarded, yet both formats still load
        // from a later network.
        assertTrue(calls.containsAll(Arrays.asList("error 1 AppLovin NoAd", "load 1", "error 3 AppLovin NoAd", "load 3")));
        assertFalse(UnityPlugin.getUserId().isEmpty());
    }

    @Test
    public void consentRefusedIsKeptAndGivenToTheNetworksAndAStoredAnswerSkipsTheDialog() throws Exception {
        UnityPlugin.init(activity, "race-app-key", listener, FORMATS);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The refusal is stored as "0" under info_consent and handed to AppLovin as false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> calls.contains("init true"));
        assertFalse(GarmeDexMediation.getUserConsent());
        assertFalse(AppLovinPrivacySettings.userConsent);
        assertEquals("0", MediationSharedPreferences.getStringValue("info_consent", activity));
        // A later change through setUserConsent reaches AppLovin at once, without another init.
        UnityPlugin.setUserConsent(true);
        assertTrue(AppLovinPrivacySettings.userConsent);

        // A second init from reset singletons, with "1" stored by init(), must not raise a dialog.
        // reset clears the last recorded dialog so the null check sees only new ones.
        fresh();
        ShadowAlertDialog.reset();
        calls.clear();
        init();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(GarmeDexMediation.getUserConsent());
    }

    @Test
    public void theConfigIsDecryptedAndReadAndAnythingElseFails() throws Exception {
        init();
        // Reads the config directly. Each waterfall is a list of network ids in order, and network
        // 1008 carries the AppLovin SDK key.
        Mediations mediations = Request.getMediations("race-app-key", "", activity);
        assertEquals(Arrays.asList(1008, 1004, 1017), names(mediations.getMediationInterstitials()));
        assertEquals(Arrays.asList(1008, 1005, 1024), names(mediations.getMediationRewardedVideos()));
        // Per-network settings of a waterfall entry are read with get, here the instance_id of the
        // third interstitial entry.
        assertEquals("0", mediations.getMediationInterstitials().get(2).get("instance_id"));
        assertEquals("applovin-race-sdk-key", ((java.util.Map) mediations.getMediations().get("1008")).get("sdk_key"));
        assertEquals(2, mediations.getLoops());
        assertTrue(mediations.getWaterFalls());
        // The pause placement comes back inactive from the backend.
        assertFalse(AdLocationManager.INSTANCE.isPlacementActive(MediationType.INTERSTITIAL, "pause"));
        assertEquals("lml-race-0001", MediationSharedPreferences.getStringValue("lmluser_id", activity));
        // An empty JSON object still parses, with a non-null isRnd.
        assertNotNull(NetworkUtils.parseResponse("{}", activity).isRnd());
        // An unknown app key and a non-JSON body both end in IOException.
        try {
            Request.getMediations("unknown-app", "", activity);
            fail();
        } catch (IOException expected) {
        }
        try {
            NetworkUtils.parseResponse("Service unavailable", activity);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void withoutTheBackendTheStoredConfigSetsUpTheFormats() throws Exception {
        // The first init stores a config. After fresh, init with an unknown key fails at the
        // backend and posts a waterfall error event naming that key. It still completes and loads
        // interstitials from what was stored.
        init();
        fresh();
        calls.clear();
        UnityPlugin.init(activity, "unknown-app", listener, FORMATS);
        until(() -> calls.contains("init true"));
        assertTrue(server.received().contains("POST /prod.adbackend.example/api/waterfall-error-event unknown-app"));
        until(() -> UnityPlugin.isAdTypeLoaded(INTERSTITIAL));
    }

    @Test
    public void bannerShowsWhereAskedAfterANoFillAndHides() {
        init();
        // Position and size are passed as ordinals of BannerPosition and BannerSize.
        UnityPlugin.showBanner(activity, "menu", BannerPosition.TOP.ordinal(), BannerSize.BANNER.ordinal());
        // AppLovin refuses first, so the banner comes from the next network. Its AdView is added
        // as the last child of the content view, at the top and with wrap-content width.
        until(() -> calls.contains("show 0 Facebook menu"));
        assertTrue(calls.contains("error 0 AppLovin NoAd"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof com.facebook.ads.AdView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.TOP, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.width);
        // hideBanner takes effect during the next idle, after which the view has no parent.
        UnityPlugin.hideBanner(activity);
        device.idle(100);
        assertNull(banner.getParent());
    }

    @Test
    public void interstitialShowsTheFirstLoadedNetworkWithItsCallbacks() {
        init();
        until(() -> UnityPlugin.isAdTypeLoaded(INTERSTITIAL));
        UnityPlugin.showInterstitial(activity, "next_level");
        // The interstitial reports show and then close, from UnityAds for the placement asked for,
        // and never a reward.
        until(() -> calls.contains("close 1 UnityAds next_level"));
        assertTrue(calls.indexOf("show 1 UnityAds next_level") < calls.indexOf("close 1 UnityAds next_level"));
        assertFalse(calls.toString().contains("reward"));
    }

    @Test
    public void rewardedVideoRewardsAfterItCloses() {
        init();
        until(() -> UnityPlugin.isAdTypeLoaded(REWARDED));
        // For a rewarded video the order is show, close, then reward, all with the same provider
        // and location.
        UnityPlugin.showRewardedVideo(activity, "extra_life");
        until(() -> calls.contains("reward 3 Vungle extra_life"));
        assertTrue(calls.indexOf("show 3 Vungle extra_life") < calls.indexOf("close 3 Vungle extra_life"));
        assertTrue(calls.indexOf("close 3 Vungle extra_life") < calls.indexOf("reward 3 Vungle extra_life"));
    }

    @Test
    public void aPlacementIsCappedWhenTheBackendSaysSoAndAnInactiveOneShowsNothing() {
        // Placements set before init are posted to the placements endpoint with the app key.
        UnityPlugin.setInterstitialAdPlacements(new ArrayList<>(Arrays.asList("level_end", "pause")));
        init();
        assertTrue(server.received().contains("POST /panel.adbackend.example/api/app-ad-placements race-app-key"));
        until(() -> UnityPlugin.isAdTypeLoaded(INTERSTITIAL));
        assertFalse(UnityPlugin.isAdLocationCapped("level_end", INTERSTITIAL));
        UnityPlugin.showInterstitial(activity, "level_end");
        // One show caps level_end. Waiting for the next interstitial to load ensures a later show
        // is not skipped merely for lack of a loaded ad.
        until(() -> UnityPlugin.isAdLocationCapped("level_end", INTERSTITIAL) && UnityPlugin.isAdTypeLoaded(INTERSTITIAL));
        calls.clear();
        // Neither the capped level_end nor the inactive pause shows anything within 300 ms, while
        // next_level, which is not capped, does.
        UnityPlugin.showInterstitial(activity, "level_end");
        UnityPlugin.showInterstitial(activity, "pause");
        device.idle(300);
        assertFalse(calls.toString().contains("show"));
        UnityPlugin.showInterstitial(activity, "next_level");
        until(() -> calls.contains("show 1 IronSource next_level"));
    }

    @Test
    public void purchasesAndAdEventsReachTheAnalytics() {
        init();
        until(() -> UnityPlugin.isAdTypeLoaded(INTERSTITIAL));
        // The purchase becomes analytics event 10 with each field as a string, so quantity 2 is
        // sent as "2". The ad flow also sends an event 3 for provider 1004 with the waterfall uid.
        UnityPlugin.purchaseEvent("0.99", "USD", "coins_100", 2, "GPA.1");
        until(() -> analytics("\"event\":\"10\"", "\"revenue\":\"0.99\",\"currency\":\"USD\",\"product_id\":\"coins_100\",\"quantity\":\"2\",\"order_id\":\"GPA.1\"")
                && analytics("\"provider\":\"1004\",\"event\":\"3\"", "\"waterfall_uid\":\"wf-race-1\""));
    }

    @Test
    public void pauseAndResumeReachTheLoadedNetworks() {
        // UnityAds also refuses here, so the interstitial is loaded by a later network, which must
        // see both the pause and the resume.
        AdNetworks.noFill.add("unityads");
        init();
        until(() -> UnityPlugin.isAdTypeLoaded(INTERSTITIAL));
        UnityPlugin.onApplicationPause(activity, true);
        assertTrue(b.e.d.Y.paused);
        UnityPlugin.onApplicationPause(activity, false);
        assertFalse(b.e.d.Y.paused);
    }

    private boolean analytics(String... parts) {
        // True when any recorded POST to /firehose contains every given fragment, so a single
        // request must hold all of them.
        for (String request : server.received()) {
            if (request.startsWith("POST /firehose") && Arrays.stream(parts).allMatch(request::contains)) return true;
        }
        return false;
    }

    /** Init with the player's consent already stored. */
    private void init() {
        // Storing "1" under info_consent first keeps init from showing the consent dialog.
        MediationSharedPreferences.storeString("info_consent", "1", activity);
        UnityPlugin.init(activity, "race-app-key", listener, FORMATS);
        until(() -> calls.contains("init true"));
    }

    private void until(BooleanSupplier condition) {
        // Up to 200 rounds of 50 ms of device time. On timeout the message lists the recorded
        // callbacks.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) device.idle(50);
        assertTrue(calls.toString(), condition.getAsBoolean());
    }

    /**
     * Maps each waterfall entry to its network id so waterfalls can be compared with plain lists
     * of ids.
     */
    private static List<Integer> names(List<Config> configs) {
        List<Integer> names = new ArrayList<>();
        for (Config config : configs) names.add(config.getName());
        return names;
    }

    /** The layer as a new process finds it: its singletons are kept between tests. */
    static void fresh() throws Exception {
        // New adapters are created once and stored both in their own fields and in
        // mediationAdapters, so the array and the fields point at the same objects.
        GarmeDexMediationObject layer = GarmeDexMediationObject.INSTANCE;
        BannerMediationAdapter banner = new BannerMediationAdapter();
        InterstitialMediationAdapter interstitial = new InterstitialMediationAdapter();
        RewardedMediationAdapter rewarded = new RewardedMediationAdapter();
        set(layer, GarmeDexMediationObject.class, "initialized", false);
        set(layer, GarmeDexMediationObject.class, "activity", null);
        set(layer, GarmeDexMediationObject.class, "mediationEventsHandler", null);
        set(layer, GarmeDexMediationObject.class, "remoteMediations", new Mediations());
        set(layer, GarmeDexMediationObject.class, "userConsentObj", new UserConsent());
        set(layer, GarmeDexMediationObject.class, "placementsData", new AdLocationDataCreator());
        set(layer, GarmeDexMediationObject.class, "bannerMediationAdapter", banner);
        set(layer, GarmeDexMediationObject.class, "interstitialMediationAdapter", interstitial);
        set(layer, GarmeDexMediationObject.class, "rewardedMediationAdapter", rewarded);
        set(layer, GarmeDexMediationObject.class, "mediationAdapters", new MediationAdapter[]{banner, interstitial, rewarded});
        // The placement lists on the AdLocationManager singleton are replaced with empty ones,
        // dropping placements a previous test set.
        for (String list : new String[]{"bannerAdLocations", "interstitialsAdLocations", "rewardedVideoAdLocations"}) {
            set(AdLocationManager.INSTANCE, AdLocationManager.class, list, new ArrayList<>());
        }
        // Each class named by ClazzesMediation has its static sharedInstance cleared. A class
        // absent from the classpath or lacking that field is skipped, and after the loop the
        // static UnityAds listener list is emptied.
        for (String manager : ClazzesMediation.getMediationsClazzes()) {
            try {
                set(null, Class.forName(manager), "sharedInstance", null);
            } catch (ClassNotFoundException | NoSuchFieldException notBundled) {
            }
        }
        ((List<?>) field(UnityAds.class, "listeners").get(null)).clear();
        MediationAdapter.testing = false;
    }

    private static void set(Object object, Class<?> type, String name, Object value) throws Exception {
        // With a null object this sets a static field.
        field(type, name).set(object, value);
    }

    /**
     * getDeclaredField finds only fields declared by that class itself, not inherited ones, and
     * setAccessible lets private fields be written.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
