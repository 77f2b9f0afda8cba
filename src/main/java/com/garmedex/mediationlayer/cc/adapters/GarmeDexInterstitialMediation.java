/*
 * Adapts AdsInterstitial to InterstitialProvider. setUp binds the shared GarmeDexCCMediation
 * manager, load requests a fresh ad, and show displays it only while isLoaded is true. Each load
 * builds an AdConfig through NoGarmeDexMediation and wires a listener. The listener reports
 * Clicked, Closed, Loaded/NoAd and Showed through sendAdEvent, plus a MONEY event on click for CPC
 * or on show for CPM. Closing clears the field, so every ad is shown at most once.
 */
package com.garmedex.mediationlayer.cc.adapters;

import android.app.Activity;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.cc.AdConfig;
import com.garmedex.mediationlayer.cc.AdsInterstitial;
import com.garmedex.mediationlayer.cc.AdsListener;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;

abstract class GarmeDexInterstitialMediation extends InterstitialProvider implements GeneralInterface {
    private AdsInterstitial adsInterstitial;

    @Override
    public boolean hasDependencies() {
        return NoGarmeDexMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // True only when an ad exists and it reports itself loaded.
        return !(adsInterstitial == null || !adsInterstitial.isLoaded());
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);

        // getAdConfig builds a config only for NETWORK_CUSTOM; for any other getMobusiNetwork
        // value it returns null.
        final AdConfig adConfig =
                NoGarmeDexMediation.INSTANCE.getAdConfig(activity, getConfig(), getMobusiNetwork(), MediationType.INTERSTITIAL, 0);

        // Load new ad
        final AdsInterstitial ad = new AdsInterstitial();
        // The final local ad lets onClose tell whether the field still holds this ad or a newer
        // one.
        adsInterstitial = ad;

        adsInterstitial.setListener(new AdsListener() {
            @Override
            public void onClick(MediationType mediationType) {
                sendAdEvent("Clicked");

                // "CPC" pays on click and "CPM" pays on show; a missing "ef_type" becomes "null"
                // and sends neither.
                if (String.valueOf(getConfig().get("ef_type")).equals("CPC")) {
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.MONEY, getAdLocation(), NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(adConfig, getConfig()));
                }
            }

            @Override
            public void onClose(MediationType mediationType) {
                sendAdEvent("Closed");

                // Dropping the reference makes isLoaded false, so show does nothing until the next
                // load. An ad that the waterfall loaded while this one was on screen is kept.
                if (adsInterstitial == ad) {
                    adsInterstitial = null;
                }
            }

            @Override
            public void onLoad(MediationType mediationType, boolean loaded) {
                sendAdEvent(loaded ? "Loaded" : "NoAd");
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

        adsInterstitial.load(adConfig);
    }

    @Override
    public void setUp(Config config, boolean loggingEnabled, MediationEventsHandler mediationEventsHandler) {
        // Assigned before super.setUp, so the shared manager is set when the base setup runs.
        providerManager = GarmeDexCCMediation.getInstance();
        super.setUp(config, loggingEnabled, mediationEventsHandler);
    }

    @Override
    public void show(Activity activity, String adLocation) {
        // The location is stored even when nothing is loaded; in that case show does nothing and
        // reports no error.
        setAdLocation(adLocation);

        if (isLoaded()) {
            adsInterstitial.show(activity);
        }
    }

    protected abstract int getMobusiNetwork();
}
