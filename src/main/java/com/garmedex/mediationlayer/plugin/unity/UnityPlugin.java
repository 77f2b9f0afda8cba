/*
 * Bridges the mediation SDK to a Unity game. Static methods called from Unity forward to
 * GarmeDexMediation, and one static relay listener passes SDK callbacks back to a Unity-side
 * listener. Two static fields are shared state: the Unity listener, and the activity on whose UI
 * thread each relayed callback runs. MediationType values cross the bridge as ordinals in both
 * directions, and banner position and size cross as BannerPosition and BannerSize ordinals. An
 * init method must have stored an activity before any callback arrives, because the relay posts
 * through it.
 */
package com.garmedex.mediationlayer.plugin.unity;

import android.app.Activity;

import com.garmedex.mediationlayer.GarmeDexMediation;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.delegates.GarmeDexMediationListener;
import com.garmedex.mediationlayer.mediationadapters.models.Info;
import com.garmedex.mediationlayer.providers.base.BannerPosition;
import com.garmedex.mediationlayer.providers.base.BannerSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnityPlugin {

    /**
     * Receives relayed callbacks, and when it is null every callback is dropped. It is replaced by
     * the four-argument init and by setListener.
     */
    private static UnityPluginListener unityPluginListenerStatic;
    /**
     * Activity whose runOnUiThread delivers callbacks; setUserConsent(boolean) also uses it. Every
     * init variant sets it.
     */
    private static Activity unityActivity;

    /**
     * In each method the int type argument is a MediationType ordinal, the same form that
     * isAdTypeLoaded and isAdLocationCapped accept.
     */
    public interface UnityPluginListener {
        void onInit(final boolean success);

        void onShow(int meditationType, final String adProvider, final String adLocation, final int width, final int height);

        void onClick(int meditationType, final String adProvider, final String adLocation);

        void onClose(int meditationType, final String adProvider, final String adLocation);

        void onReward(int meditationType, final String adProvider, final String adLocation);

        void onError(final String description, int meditationType, final String adLocation);

        void onMediationTypeLoad(int meditationType);
    }

    /**
     * Each override returns early when no Unity listener is set. Otherwise it converts the
     * MediationType to its ordinal and posts the call to the stored activity's UI thread, so Unity
     * code runs there whatever thread the SDK called from.
     */
    private static final GarmeDexMediationListener LAB_CAVE_MEDIATION_LISTENER = new GarmeDexMediationListener() {
        @Override
        public void onInit(final boolean success) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unityPluginListenerStatic.onInit(success);
                    }
                });
            }
        }

        @Override
        public void onShow(final MediationType meditationType, final String adProvider, final String adLocation, final Info info) {
            if (unityPluginListenerStatic != null) {
                try {
                    // width and height default to 0 when their keys are absent, so a map holding
                    // only width 320 reports 320 by 0. If info is null or a value is not an
                    // Integer, the exception is caught and this onShow is not relayed.
                    HashMap<String, Object> params = info.getInfo();
                    final int width = params.containsKey("width") ? (Integer) params.get("width") : 0;
                    final int height = params.containsKey("height") ? (Integer) params.get("height") : 0;
                    unityActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unityPluginListenerStatic.onShow(meditationType.ordinal(), adProvider, adLocation, width, height);
                        }
                    });
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onClick(final MediationType meditationType, final String adProvider, final String adLocation) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unityPluginListenerStatic.onClick(meditationType.ordinal(), adProvider, adLocation);
                    }
                });
            }
        }

        @Override
        public void onClose(final MediationType meditationType, final String adProvider, final String adLocation) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unityPluginListenerStatic.onClose(meditationType.ordinal(), adProvider, adLocation);
                    }
                });
            }
        }

        @Override
        public void onError(final String description, final MediationType meditationType, final String adLocation) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unityPluginListenerStatic.onError(description, meditationType.ordinal(), adLocation);
                    }
                });
            }
        }

        @Override
        public void onReward(final MediationType meditationType, final String adProvider, final String adLocation) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unityPluginListenerStatic.onReward(meditationType.ordinal(), adProvider, adLocation);
                    }
                });
            }
        }

        @Override
        public void onMediationTypeLoad(final MediationType meditationType) {
            if (unityPluginListenerStatic != null) {
                unityActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unityPluginListenerStatic.onMediationTypeLoad(meditationType.ordinal());
                    }
                });
            }
        }
    };

    /**
     * Starts the SDK without registering the relay. The activity is stored only after
     * GarmeDexMediation.init returns.
     */
    public static void init(Activity activity, String appKey) {
        GarmeDexMediation.init(activity, appKey);
        unityActivity = activity;
    }

    public static String getUserId() {
        return Analytics.INSTANCE.getUserId();
    }
    public static void initTest(Activity activity, String appKey) {
        unityActivity = activity;
        GarmeDexMediation.initTest(activity, appKey);
    }

    /**
     * Matches each name case-insensitively against an AD_FORMAT's toString(), so "banner" matches
     * BANNER. Unrecognized names are skipped and repeated names stay in the list. If nothing
     * matches, the SDK still starts, with an empty format array.
     */
    public static void init(Activity activity, String appKey, UnityPluginListener listener, String[] adFormats) {
        List<GarmeDexMediation.AD_FORMAT> adFormatList = new ArrayList<>();

        for (String stringAdFormat : adFormats) {
            if (GarmeDexMediation.AD_FORMAT.REWARDED_VIDEO.toString().equalsIgnoreCase(stringAdFormat)) {
                adFormatList.add(GarmeDexMediation.AD_FORMAT.REWARDED_VIDEO);
            } else if (GarmeDexMediation.AD_FORMAT.INTERSTITIAL.toString().equalsIgnoreCase(stringAdFormat)) {
                adFormatList.add(GarmeDexMediation.AD_FORMAT.INTERSTITIAL);
            } else if (GarmeDexMediation.AD_FORMAT.BANNER.toString().equalsIgnoreCase(stringAdFormat)) {
                adFormatList.add(GarmeDexMediation.AD_FORMAT.BANNER);
            }
        }

        // The listener, activity and relay are set before init so that callbacks raised while the
        // SDK starts can be relayed.
        unityPluginListenerStatic = listener;
        unityActivity = activity;
        GarmeDexMediation.clearListener();
        GarmeDexMediation.addListener(LAB_CAVE_MEDIATION_LISTENER);
        GarmeDexMediation.init(activity, appKey, adFormatList.toArray(new GarmeDexMediation.AD_FORMAT[adFormatList.size()]));
    }

    /**
     * A value equal to or greater than the number of MediationType values returns false without
     * asking the SDK. The value indexes values() directly, so it must not be negative.
     */
    public static boolean isAdTypeLoaded(int meditationType) {
        return meditationType < MediationType.values().length && GarmeDexMediation.isAdTypeLoaded(MediationType.values()[meditationType]);
    }

    public static void showBanner(Activity activity, String placement) {
        GarmeDexMediation.showBanner(activity, placement);
    }

    public static void hideBanner(Activity activity) {
        GarmeDexMediation.hideBanner(activity);
    }

    /**
     * Uses the activity stored by an init method, so one of them must have run first.
     */
    public static void setUserConsent(boolean isAllowed) {
        setUserConsent(unityActivity, isAllowed);
    }

    public static void showVideo(Activity activity, String placement) {
    }

    public static void showInterstitial(Activity activity, String placement) {
        GarmeDexMediation.showInterstitial(activity, placement);
    }

    public static void showRewardedVideo(Activity activity, String placement) {
        GarmeDexMediation.showRewardedVideo(activity, placement);
    }

    public static void setUserConsent(Activity activity, boolean isAllowed) {
        GarmeDexMediation.setUserConsent(activity, isAllowed);
    }

    /**
     * Swaps the Unity listener and registers the relay again without starting the SDK; callbacks
     * still need an activity stored by an init method.
     */
    public static void setListener(UnityPluginListener listener) {
        unityPluginListenerStatic = listener;
        GarmeDexMediation.clearListener();
        GarmeDexMediation.addListener(LAB_CAVE_MEDIATION_LISTENER);
    }

    public static void onApplicationPause(Activity activity, boolean isPaused) {
        if (isPaused) {
            GarmeDexMediation.pause();
        } else {
            GarmeDexMediation.resume();
        }
    }

    public static void resume() {
        GarmeDexMediation.resume();
    }

    public static void pause() {
        GarmeDexMediation.pause();
    }

    public static void setLogging(boolean logging) {
        GarmeDexMediation.setLogging(logging);
    }

    public static void purchaseEvent(String price, String currency, String productId, int quantity, String transactionId){
        // The price string is parsed as a float. Non-numeric text throws NumberFormatException.
        GarmeDexMediation.purchaseEvent(Float.valueOf(price), currency, productId, quantity, transactionId);
    }

    /**
     * position and size are ordinals into BannerPosition and BannerSize, so 0 picks the first
     * declared value of each. An ordinal outside its range throws ArrayIndexOutOfBoundsException
     * before anything is shown. The size is written before position is indexed, so a bad position
     * still leaves the new size in place. Both values live in static fields and apply to later
     * showBanner calls as well.
     */
    public static void showBanner(Activity activity, String placement, int position, int size) {
        GarmeDexMediation.BANNER_SIZE = BannerSize.values()[size];
        GarmeDexMediation.BANNER_POSITION = BannerPosition.values()[position];
        GarmeDexMediation.showBanner(activity, placement);
    }

    /**
     * Same ordinal rule as showBanner; showBanner without a position and size then uses them.
     */
    public static void setBannerSettings(int position, int size) {
        GarmeDexMediation.BANNER_SIZE = BannerSize.values()[size];
        GarmeDexMediation.BANNER_POSITION = BannerPosition.values()[position];
    }

    /**
     * type is used as a MediationType index, so an out-of-range value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean isAdLocationCapped(String location, int type) {
        return GarmeDexMediation.isAdLocationCapped(location, MediationType.values()[type]);
    }

    public static void setAutoFetch(boolean autoFetch){
        GarmeDexMediation.setAutoFetch(autoFetch);
    }

    /**
     * This and the two setters that follow pass their lists to the SDK unchanged.
     */
    public static void setBannerAdPlacements(ArrayList<String> banners){
        GarmeDexMediation.setBannerAdPlacements(banners);
    }

    public static void setInterstitialAdPlacements(ArrayList<String> interstitials){
        GarmeDexMediation.setInterstitialAdPlacements(interstitials);
    }

    public static void setRewardedAdPlacements(ArrayList<String> rewardedVideos){
        GarmeDexMediation.setRewardedAdPlacements(rewardedVideos);
    }
}
