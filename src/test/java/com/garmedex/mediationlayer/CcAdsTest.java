/*
 * Runs the mediation layer's own cc network end to end under Robolectric. The layer is reset with
 * GarmeDexMediationTest.fresh, the GarmeDex backend is installed on a local StandInServer, and
 * UnityPlayerActivity hosts the ads. Most tests go through UnityPlugin, record its listener
 * callbacks as short strings in calls, and wait with until, which idles the device in 50 ms steps.
 * Ad activities are driven by calling their WebViewClient and posting bridge events. The tests
 * then check the server's recorded requests, the loaded URLs and the order of callbacks.
 */
package com.garmedex.mediationlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bririvia.race.start.Device;
import com.bririvia.race.start.Start;
import com.garmedex.mediationlayer.cc.AbsActivity;
import com.garmedex.mediationlayer.cc.AdConfig;
import com.garmedex.mediationlayer.cc.AdsBanner;
import com.garmedex.mediationlayer.cc.AdsInterstitial;
import com.garmedex.mediationlayer.cc.AdsInterstitialActivity;
import com.garmedex.mediationlayer.cc.AdsListener;
import com.garmedex.mediationlayer.cc.AdsVideo;
import com.garmedex.mediationlayer.cc.AdsVideoActivity;
import com.garmedex.mediationlayer.plugin.unity.UnityPlugin;
import com.garmedex.mediationlayer.utils.MediationSharedPreferences;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.GarmeDexBackend;
import standin.StandInServer;

/**
 * The layer's own network (cc, 1011), first in each waterfall of stubs/data/garmedex/race-cc-key.json,
 * its ads served by the stand-in ad server (stubs/data/garmedex/cc). Robolectric's WebView runs no
 * JavaScript: the tests post the page's events on its AndroidBridge.
 */
@RunWith(RobolectricTestRunner.class)
public class CcAdsTest {
    /**
     * Type codes as UnityPlugin reports them in callbacks; banners show up as 0.
     */
    private static final int INTERSTITIAL = 1, REWARDED = 3;
    private static final String LANDING = "https://landing.example/race?cmp=race-inter";

    private StandInServer server;
    private Device device;
    private Activity activity;
    /**
     * Callbacks can arrive on threads other than the test's while until reads the list, hence the
     * copy-on-write list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final UnityPlugin.UnityPluginListener listener = new UnityPlugin.UnityPluginListener() {
        public void onInit(boolean success) { calls.add("init " + success); }
        public void onShow(int type, String provider, String location, int width, int height) { calls.add("show " + type + " " + provider); }
        public void onClick(int type, String provider, String location) { calls.add("click " + type); }
        public void onClose(int type, String provider, String location) { calls.add("close " + type); }
        public void onReward(int type, String provider, String location) { calls.add("reward " + type); }
        public void onError(String description, int type, String location) { calls.add("error " + type + " " + description); }
        public void onMediationTypeLoad(int type) { calls.add("load " + type); }
    };

    /**
     * fresh must run before init so that singletons left by earlier tests are replaced. The ad
     * activities are started from the launched activity.
     */
    @Before
    public void setUp() throws Exception {
        GarmeDexMediationTest.fresh();
        server = new StandInServer(new File(Start.base(), "stubs/data"));
        GarmeDexBackend.install(server);
        device = new Device();
        activity = device.launch(UnityPlayerActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anInterstitialIsLoadedFromTheAdServerShownWithItsPixelAndItsLinkOpensTheBrowser() {
        init();
        until(() -> UnityPlugin.isAdTypeLoaded(INTERSTITIAL));
        UnityPlugin.showInterstitial(activity, "level_end");
        AbsActivity ad = shown(AdsInterstitialActivity.class);
        // The impression pixel is an HTTP GET to the server, so its recorded request line shows
        // the ad was counted.
        until(() -> server.received().contains("GET /garmedex/cc/pixel?cmp=race-inter&ev=imp"));
        assertTrue(calls.contains("show 1 GarmeDex Custom"));
        WebView page = page(ad);
        // Calls the page's WebViewClient as a tapped link would. The link leaves the app, and
        // device.outside holds the intent sent out, whose data must be the landing URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, LANDING);
        device.idle(50);
        assertEquals(LANDING, device.outside.get(0).getDataString());
        ad.findViewById(R.id.close).performClick();
        until(() -> calls.contains("close 1"));
    }

    @Test
    public void aRewardedVideoStartsItsPlayerShowsTheEndCardAndRewards() {
        init();
        AbsActivity ad = showRewarded();
        WebView page = page(ad);
        // Finishing the page load makes the activity inject loadAdPlayer with the video URL from
        // the server.
        shadowOf(page).getWebViewClient().onPageFinished(page, "");
        assertEquals("javascript:loadAdPlayer(\"" + server.base() + "/promo/video1.mp4\");", shadowOf(page).getLastLoadedUrl());
        // After load and oncanplaythrough the activity starts the player and hides its cover.
        bridge(ad).post("load");
        bridge(ad).post("oncanplaythrough");
        device.idle(50);
        assertEquals("javascript:startAdPlayer();", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, ad.cover.getVisibility());
        // completed loads the end card through loadDataWithBaseURL. The reward callback comes
        // after the close callback.
        bridge(ad).post("completed");
        device.idle(50);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("from=endcard"));
        ad.findViewById(R.id.close).performClick();
        until(() -> calls.contains("reward 3"));
        assertTrue(calls.indexOf("close 3") < calls.indexOf("reward 3"));
    }

    @Test
    public void theAdClosesOnlyAfterCompletedReportsOneClickAndAnEmptyPageClosesWithoutAReward() {
        init();
        AbsActivity ad = showRewarded();
        // Back before completed is ignored and the close button stays hidden. Two clicks are
        // reported only once.
        ad.onBackPressed();
        bridge(ad).post("click");
        bridge(ad).post("click");
        device.idle(50);
        assertFalse(ad.isFinishing());
        assertEquals(View.GONE, ad.findViewById(R.id.close).getVisibility());
        assertEquals(1, Collections.frequency(calls, "click 3"));
        bridge(ad).post("completed");
        device.idle(50);
        // After completed, back now closes the ad.
        ad.onBackPressed();
        until(() -> calls.contains("close 3"));

        // the ad loaded while this one played shows next; empty, it closes without a reward
        AbsActivity next = showRewarded();
        // empty closes the second ad, so close is counted twice while the reward count stays at
        // the one from the first ad.
        bridge(next).post("empty");
        until(() -> Collections.frequency(calls, "close 3") == 2);
        assertTrue(next.isFinishing());
        assertEquals(1, Collections.frequency(calls, "reward 3"));
    }

    @Test
    public void aBannerShowsItsPageInTheGamesScreen() {
        init();
        UnityPlugin.showBanner(activity, "menu");
        until(() -> server.received().contains("GET /garmedex/cc/pixel?cmp=race-banner&ev=imp"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is added as the last child of the content view: an AdsBanner that holds the
        // WebView.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof AdsBanner);
        assertTrue(((ViewGroup) banner).getChildAt(0) instanceof WebView);
        // After more device time passes, the show callback has still been counted exactly once.
        device.idle(100);
        assertEquals(1, Collections.frequency(calls, "show 0 GarmeDex Custom"));
    }

    @Test
    public void aVideoLoadsThroughItsOwnApiAndPlaysInTheVideoScreen() {
        List<String> events = new CopyOnWriteArrayList<>();
        // Uses AdsVideo directly with an AdConfig for network 1011 instead of going through
        // UnityPlugin.
        AdsVideo video = new AdsVideo();
        video.setListener(new AdsListener() {
            public void onLoad(MediationType type, boolean loaded) { events.add("load " + type + " " + loaded); }
            public void onShow(MediationType type) { events.add("show " + type); }
        });
        video.load(config(MediationType.VIDEO, "race-video"));
        until(() -> events.contains("load VIDEO true"));
        assertTrue(video.show(activity));
        AbsActivity ad = shown(AdsVideoActivity.class);
        until(() -> server.received().contains("GET /garmedex/cc/pixel?cmp=race-video&ev=imp"));
        assertTrue(shadowOf(page(ad)).getLastLoadDataWithBaseURL().data.contains("/garmedex/cc/player.js"));
        // The video's show is reported with MediationType INTERSTITIAL, not VIDEO.
        assertTrue(events.contains("show INTERSTITIAL"));
    }

    @Test
    public void anUnknownCampaignOrOneOfAnotherFormatIsNoFill() {
        List<String> events = new CopyOnWriteArrayList<>();
        AdsInterstitial interstitial = new AdsInterstitial();
        interstitial.setListener(new AdsListener() {
            public void onLoad(MediationType type, boolean loaded) { events.add("load " + loaded); }
        });
        // race-unknown is absent from the ad server and race-reward belongs to another format.
        // Each load reports false, and show then returns false with nothing loaded.
        interstitial.load(config(MediationType.INTERSTITIAL, "race-unknown"));
        interstitial.load(config(MediationType.INTERSTITIAL, "race-reward"));
        until(() -> events.size() == 2);
        assertEquals("[load false, load false]", events.toString());
        assertFalse(interstitial.show(activity));
    }

    /**
     * Network 1011 is the cc network, and the campaign picks the ad the server returns.
     */
    private AdConfig config(MediationType type, String campaign) {
        return new AdConfig.Builder(activity, type).add(AdConfig.KEY_NETWORK, "1011").add(AdConfig.KEY_CAMPAIGN, campaign).build();
    }

    /** Init with the player's consent already stored. */
    private void init() {
        // A stored "1" for info_consent means init shows no consent question and goes straight to
        // loading.
        MediationSharedPreferences.storeString("info_consent", "1", activity);
        UnityPlugin.init(activity, "race-cc-key", listener, new String[]{"banner", "interstitial", "rewardedVideo"});
        until(() -> calls.contains("init true"));
    }

    private AbsActivity showRewarded() {
        until(() -> UnityPlugin.isAdTypeLoaded(REWARDED));
        UnityPlugin.showRewardedVideo(activity, "extra_life");
        return shown(AdsVideoActivity.class);
    }

    /**
     * The activity must also not be finishing, so a previous ad that is still closing is not
     * mistaken for the new one.
     */
    private AbsActivity shown(Class<? extends AbsActivity> type) {
        until(() -> type.isInstance(device.current()) && !device.current().isFinishing());
        return (AbsActivity) device.current();
    }

    private static WebView page(Activity ad) {
        // The ad's WebView is the first child of its root layout.
        return (WebView) ((ViewGroup) ad.findViewById(R.id.root)).getChildAt(0);
    }

    private static AbsActivity.WebViewJavaScriptInterface bridge(Activity ad) {
        // The object the page would call as AndroidBridge; tests post page events to it.
        return (AbsActivity.WebViewJavaScriptInterface) shadowOf(page(ad)).getJavascriptInterface("AndroidBridge");
    }

    private void until(BooleanSupplier condition) {
        // At most 200 rounds of 50 ms, so about 10 seconds of device time. On timeout the failure
        // message lists the callbacks recorded so far.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) device.idle(50);
        assertTrue(calls.toString(), condition.getAsBoolean());
    }
}
