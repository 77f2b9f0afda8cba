/*
 * Adapts AdsRewarded to RewardedProvider. setUp binds the shared GarmeDexCCMediation manager, load
 * requests a fresh ad, and show plays it only while isLoaded is true. Each load builds an AdConfig
 * through NoGarmeDexMediation and attaches a listener. The listener forwards Clicked, Closed,
 * Loaded/NoAd, Reward and Showed to sendAdEvent, with a MONEY event on click for CPC or on show
 * for CPM. Closing drops the ad, so a new load is needed before the next show.
 */
package com.garmedex.mediationlayer.cc.adapters;

import android.app.Activity;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.cc.AdConfig;
import com.garmedex.mediationlayer.cc.AdsListener;
import com.garmedex.mediationlayer.cc.AdsRewarded;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;

public abstract class GarmeDexRewardedMediation extends RewardedProvider implements GeneralInterface {
    private AdsRewarded adsRewarded;

    @Override
    public boolean hasDependencies() {
        return NoGarmeDexMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // True only when an ad exists and it reports itself loaded.
        return !(adsRewarded == null || !adsRewarded.isLoaded());
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);

        // Null for any network other than NETWORK_CUSTOM, since getAdConfig builds nothing else.
        final AdConfig adConfig =
                NoGarmeDexMediation.INSTANCE.getAdConfig(activity, getConfig(), getMobusiNetwork(), MediationType.REWARDED_VIDEO, 0);

        // Load new ad
        final AdsRewarded ad = new AdsRewarded();
        // Captured in a final local so onClose compares identity against this exact ad, not
        // whichever ad the field holds later.
        adsRewarded = ad;

        adsRewarded.setListener(new AdsListener() {
            @Override
            public void onClick(MediationType mediationType) {
                sendAdEvent("Clicked");

                // A missing "ef_type" becomes the string "null" and matches neither "CPC" here nor
                // "CPM" in onShow.
                if (String.valueOf(getConfig().get("ef_type")).equals("CPC")) {
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.MONEY, getAdLocation(), NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(adConfig, getConfig()));
                }
            }

            @Override
            public void onClose(MediationType mediationType) {
                sendAdEvent("Closed");

                // After close the ad cannot be shown again; isLoaded stays false until load runs.
                // An ad that the waterfall loaded while this one was on screen is kept.
                if (adsRewarded == ad) {
                    adsRewarded = null;
                }
            }

            @Override
            public void onLoad(MediationType mediationType, boolean loaded) {
                sendAdEvent(loaded ? "Loaded" : "NoAd");
            }

            @Override
            public void onReward(MediationType mediationType) {
                // Reported separately from Closed, so the reward event depends only on AdsRewarded
                // calling onReward.
                sendAdEvent("Reward");
            }

            @Override
            public void onShow(MediationType mediationType) {
                sendAdEvent("Showed");

                if (String.valueOf(getConfig().get("ef_type")).equals("CPM")) {
                    Analytics.INSTANCE
                            .send(getMediation(), AnalyticsEvent.MONEY, getAdLocation(), NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(adConfig, getConfig()));
                }
            }
        });

        adsRewarded.load(adConfig);
    }

    @Override
    public void setUp(Config config, boolean loggingEnabled, MediationEventsHandler mediationEventsHandler) {
        // Assigned before super.setUp, so the shared manager is set when the base setup runs.
        providerManager = GarmeDexCCMediation.getInstance();
        super.setUp(config, loggingEnabled, mediationEventsHandler);
    }

    @Override
    public void show(Activity activity, String adLocation) {
        // Stored first so events from this show carry the location; when nothing is loaded, no ad
        // plays.
        setAdLocation(adLocation);

        if (isLoaded()) {
            adsRewarded.show(activity);
        }
    }

    protected abstract int getMobusiNetwork();
}
