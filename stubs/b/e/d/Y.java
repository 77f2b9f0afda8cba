// Stand-in for the ironSource ad SDK, its obfuscated names kept (an outside ad service, not rebuilt here; see standin.AdNetworks): the SDK's entry (IronSource), demand-only instances.
package b.e.d;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import b.e.d.d.c_2;
import b.e.d.g.i;
import b.e.d.g.j;
import standin.AdNetworks;

public class Y {
    /** The ad units. */
    public enum a_2 {
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    private static final Set<String> interstitials = ConcurrentHashMap.newKeySet();
    private static final Set<String> rewarded = ConcurrentHashMap.newKeySet();
    public static final Map<String, String> metaData = new HashMap<>();
    public static volatile String appKey;
    public static volatile boolean consent;
    public static volatile boolean paused;
    public static volatile String userId;
    private static i interstitialListener;
    private static j rewardedListener;

    /** Initializes. */
    public static void a(Activity activity, String key, a_2... units) {
        // Only the key is stored; the activity and the ad units are ignored, whereas IronSource's
        // init starts the SDK for the units given.
        appKey = key;
    }

    public static void a(boolean hasConsent) {
        consent = hasConsent;
    }

    public static void a(String key, String value) {
        metaData.put(key, value);
    }

    /** onPause. */
    public static void a(Activity activity) {
        paused = true;
        // Prints a line on pause and resume, which the real SDK does not.
        System.out.println("ads: ironsource paused");
    }

    /** onResume. */
    public static void b(Activity activity) {
        paused = false;
        System.out.println("ads: ironsource resumed");
    }

    public static void a(i listener) {
        interstitialListener = listener;
    }

    public static void a(j listener) {
        rewardedListener = listener;
    }

    public static void e(String id) {
        userId = id;
    }

    /** Interstitial ready. */
    public static boolean a(String instanceId) {
        return interstitials.contains(instanceId);
    }

    /** Loads an interstitial. */
    public static void c(final String instanceId) {
        AdNetworks.load("ironsource", instanceId, () -> {
            interstitials.add(instanceId);
            interstitialListener.onInterstitialAdReady(instanceId);
        }, () -> interstitialListener.onInterstitialAdLoadFailed(instanceId, new c_2("Load failed - No ads to show")));
    }

    /** Shows an interstitial. */
    public static void f(final String instanceId) {
        interstitials.remove(instanceId);
        AdNetworks.show("ironsource", instanceId, () -> interstitialListener.onInterstitialAdOpened(instanceId), null,
                () -> interstitialListener.onInterstitialAdClosed(instanceId));
    }

    /** Rewarded video ready. */
    public static boolean b(String instanceId) {
        return rewarded.contains(instanceId);
    }

    /** Loads a rewarded video. */
    public static void d(final String instanceId) {
        AdNetworks.load("ironsource", instanceId, () -> {
            rewarded.add(instanceId);
            rewardedListener.onRewardedVideoAdLoadSuccess(instanceId);
        }, () -> rewardedListener.onRewardedVideoAdLoadFailed(instanceId, new c_2("Load failed - No ads to show")));
    }

    /** Shows a rewarded video. */
    public static void g(final String instanceId) {
        rewarded.remove(instanceId);
        AdNetworks.show("ironsource", instanceId, () -> rewardedListener.onRewardedVideoAdOpened(instanceId),
                () -> rewardedListener.onRewardedVideoAdRewarded(instanceId), () -> rewardedListener.onRewardedVideoAdClosed(instanceId));
    }
}
