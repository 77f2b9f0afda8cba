/*
 * Adapts AdsVideo to VideoProvider. setUp binds the shared GarmeDexCCMediation manager, load
 * requests a video, and show plays it while isLoaded is true. Unlike the other adapters, clicks
 * and shows skip sendAdEvent and MONEY events. They notify DelegateManager directly and send CLICK
 * or SHOW analytics. Closing does not clear the ad; it asks the same object to load again.
 */
package com.garmedex.mediationlayer.cc.adapters;

import android.app.Activity;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.cc.AdConfig;
import com.garmedex.mediationlayer.cc.AdsListener;
import com.garmedex.mediationlayer.cc.AdsVideo;
import com.garmedex.mediationlayer.delegates.base.DelegateManager;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.VideoProvider;

abstract class GarmeDexVideoMediation extends VideoProvider implements GeneralInterface {
    private AdsVideo adsVideo;

    @Override
    public boolean hasDependencies() {
        return NoGarmeDexMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // True only when a video exists and it reports itself loaded.
        return !(adsVideo == null || !adsVideo.isLoaded());
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);

        final AdConfig adConfig =
                NoGarmeDexMediation.INSTANCE.getAdConfig(activity, getConfig(), getMobusiNetwork(), MediationType.VIDEO, 0);

        // Load new ad
        adsVideo = new AdsVideo();

        adsVideo.setListener(new AdsListener() {
            @Override
            public void onClick(MediationType mediationType) {
                // The delegate is told before analytics; both read getAdLocation, which the last
                // show call set.
                DelegateManager.INSTANCE.notifyOnClick(getType(), getHumanReadableName(), isPremium(), getAdLocation());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.CLICK, getAdLocation(), NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(adConfig, getConfig()));
            }

            @Override
            public void onClose(MediationType mediationType) {
                // Reads the field at close time, so after a later load call this reloads the newer
                // AdsVideo; the no-argument load gets no new AdConfig here.
                adsVideo.load();
            }

            @Override
            public void onLoad(MediationType mediationType, boolean loaded) {
                sendAdEvent(loaded ? "Loaded" : "NoAd");
            }

            @Override
            public void onShow(MediationType mediationType) {
                DelegateManager.INSTANCE.notifyOnShow(getType(), getHumanReadableName(), isPremium(), getAdLocation());
                Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.SHOW, getAdLocation(), NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(adConfig, getConfig()));
            }
        });

        adsVideo.load(adConfig);
    }

    @Override
    public void setUp(Config config, boolean loggingEnabled, MediationEventsHandler mediationEventsHandler) {
        // Assigned before super.setUp, so the shared manager is set when the base setup runs.
        providerManager = GarmeDexCCMediation.getInstance();
        super.setUp(config, loggingEnabled, mediationEventsHandler);
    }

    @Override
    public void show(Activity activity, String adLocation) {
        // The location is kept even when nothing is loaded; the call then plays nothing.
        setAdLocation(adLocation);

        if (isLoaded()) {
            adsVideo.show(activity);
        }
    }

    protected abstract int getMobusiNetwork();
}
