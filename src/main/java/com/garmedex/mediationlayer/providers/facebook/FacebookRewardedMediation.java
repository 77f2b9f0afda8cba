/*
 * Drives an Audience Network rewarded video. setUp binds the shared manager; load initializes the
 * SDK once, replaces any previous ad and requests a new one that fails if its video cannot be
 * cached; show plays it only if the SDK reports it loaded. Here Showed comes from the impression
 * callback, and finishing the video sends Reward.
 */
package com.garmedex.mediationlayer.providers.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;

public class FacebookRewardedMediation extends RewardedProvider implements GeneralInterface {

    private RewardedVideoAd rewardedAd;

    @Override
    public boolean hasDependencies() {
        return FacebookMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // A null ad counts as not loaded; otherwise the SDK ad object decides.
        return rewardedAd != null && rewardedAd.isAdLoaded();
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);
        FacebookMediation.getInstance().init(activity);
        final String PLACEMENT_ID = String.valueOf(getConfig().get(FacebookMediation.KEY_PLACEMENT_ID));
        // Create a rewarded video ad with the unique AdPlacementId
        if(rewardedAd != null){
            // The earlier ad is destroyed before a new one is created for this load.
            rewardedAd.destroy();
            rewardedAd = null;
        }

        rewardedAd = new RewardedVideoAd(activity,PLACEMENT_ID);
        // Create the rewarded video ad listener
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {

            @Override
            public void onLoggingImpression(Ad ad) {
                // The impression callback, not a display callback, is what reports Showed for
                // rewarded ads.
                sendAdEvent("Showed");
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Reward is sent when the SDK reports the video completed; Closed comes separately
                // from onRewardedVideoClosed.
                sendAdEvent("Reward");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                rewardedAd.destroy();
                // Code 1001 maps to NoAd, any other code to Error, both with the SDK message.
                if(adError.getErrorCode() == 1001) {
                    sendAdEvent("NoAd", adError.getErrorMessage());
                } else {
                    sendAdEvent("Error", adError.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                sendAdEvent("Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                sendAdEvent("Clicked");
            }

            @Override
            public void onRewardedVideoClosed() {
                sendAdEvent("Closed");
            }
        };

        // withFailOnCacheFailureEnabled(true) makes the load fail when the video cannot be cached.
        RewardedVideoAd.RewardedVideoLoadAdConfig rewardedVideoLoadAdConfig = rewardedAd.buildLoadAdConfig().withAdListener(rewardedVideoAdListener).withFailOnCacheFailureEnabled(true).build();
        rewardedAd.loadAd(rewardedVideoLoadAdConfig);

    }

    @Override
    public void setUp(Config config, boolean enabled, MediationEventsHandler eventsHandler) {
        providerManager = FacebookMediation.getInstance();
        super.setUp(config, enabled, eventsHandler);
    }

    @Override
    public void show(Activity activity, String location) {
        setAdLocation(location);
        // An ad that is not loaded yields Error with no message, and no show call reaches the SDK.
        if (isLoaded()) rewardedAd.show();
        else sendAdEvent("Error");
    }

    @Override
    public int getName() {
        return 1009;
    }
}
