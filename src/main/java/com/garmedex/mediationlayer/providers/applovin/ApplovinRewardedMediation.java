/*
 * Loads and shows AppLovin incentivized interstitials as rewarded ads, and reports load, show,
 * reward, close and click as named events. setUp stores the zone id, sets privacy consent and
 * registers this provider with the shared ApplovinMediation, so the SDK init callback will call
 * load on it. Once the SDK is enabled, load builds the ad object and starts a preload. show passes
 * five listeners, and when the ad is hidden the display listener starts the next preload.
 * Readiness is asked of the SDK object rather than kept in a field.
 */
package com.garmedex.mediationlayer.providers.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;

import java.util.Map;

public final class ApplovinRewardedMediation extends RewardedProvider implements GeneralInterface {

    private String zone_id;

    private AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial;

    @Override
    public boolean hasDependencies() {
        return ApplovinMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // Since the answer comes from the SDK object, no local flag has to be cleared on show or
        // failure; before the first load the object is null and the result is false.
        return appLovinIncentivizedInterstitial != null && appLovinIncentivizedInterstitial.b();
    }

	@Override
    public int getName() {
        return 1008;
    }

    @Override
    public void load(final Activity activity) {
        // Without an enabled SDK this only starts init and does not register the provider here; it
        // is in the init list because setUp registered it.
        if (ApplovinMediation.getInstance().getAppLovinSdk() != null && ApplovinMediation.getInstance().getAppLovinSdk().isEnabled()) {
            super.load(activity);
            createRewarded();
        } else {
            ApplovinMediation.getInstance().init(activity);
        }
    }

    private void createRewarded() {
        // A non-empty zone id creates the ad object for that zone, and an empty one uses the SDK's
        // default; the object is replaced on every load.
        if (!this.zone_id.isEmpty()) {
            appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.a(this.zone_id, ApplovinMediation.getInstance().getAppLovinSdk());
        } else {
            appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.a(ApplovinMediation.getInstance().getAppLovinSdk());
        }
        loadRewarded();
    }

    private void loadRewarded() {
        // Passes the shared load listener, which sends Loaded or a mapped failure event.
        appLovinIncentivizedInterstitial.a(appLovinAdLoadListener);
    }

    @Override
    public void setUp(Config config, boolean consentUser, MediationEventsHandler eventsHandler) {
        this.zone_id = String.valueOf(config.get(ApplovinMediation.ZONE_ID));
        providerManager = ApplovinMediation.getInstance();
        AppLovinPrivacySettings.a(consentUser,GarmeDexMediationObject.INSTANCE.getMediationActivity());
        ApplovinMediation.getInstance().addProvider(this);
        super.setUp(config, consentUser, eventsHandler);
    }

    @Override
    public void show(Activity activity, String adLocation) {
        setAdLocation(adLocation);
        if (isLoaded()) {
            appLovinIncentivizedInterstitial.a(activity, adRewardListener, adVideoPlaybackListener, adDisplayListener, adClickListener);
        } else {
            sendAdEvent("Error");
        }
    }

    private final AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            sendAdEvent("Loaded");
        }

        @Override
        public void failedToReceiveAd(int i) {
            // Codes 204 and -100 map to NoAd, 500 and -102 to Timeout, -103 to Connection Error,
            // and any other code to Error. Unlike the banner and interstitial providers, 500
            // counts as Timeout here.
            switch (i) {
                case 204:
                case -100:
                    sendAdEvent("NoAd");
                    break;
                case 500:
                case -102:
                    sendAdEvent("Timeout");
                    break;
                case -103:
                    sendAdEvent("Connection Error");
                    break;
                default:
                    sendAdEvent("Error");
                    break;
            }
        }
    };

    private final AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            sendAdEvent("Showed");
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            // Starts the next preload on the same object as soon as the ad hides, without waiting
            // for the mediation layer to call load again.
            loadRewarded();
        }
    };

    private final AppLovinAdVideoPlaybackListener adVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {

        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
            // Reward is sent before Closed only when the boolean passed at the end of playback is
            // true; otherwise only Closed is sent, so every end of playback produces exactly one
            // Closed event.
            if (b) {
                sendAdEvent("Reward");
            }

            sendAdEvent("Closed");
        }

    };

    private final AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            sendAdEvent("Clicked");
        }

    };

    /**
     * Every method is empty, so reward outcomes from this listener send no events; the Reward
     * event comes from the playback listener.
     */
    private final AppLovinAdRewardListener adRewardListener = new AppLovinAdRewardListener() {
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

        }

        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map map) {

        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map map) {

        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map map) {

        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int i) {

        }

    };

}
