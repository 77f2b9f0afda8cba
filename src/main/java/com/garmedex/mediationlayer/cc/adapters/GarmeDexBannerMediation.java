/*
 * Adapts the cc AdsBanner view to the BannerProvider contract, so the mediation layer can load a
 * banner, embed it through getViewAd and hear about its events. setUp binds the shared
 * GarmeDexCCMediation manager. load then builds an AdConfig from getConfig and the subclass's
 * getMobusiNetwork, creates a fresh AdsBanner, attaches a listener and starts the request. The
 * listener turns callbacks into sendAdEvent names and adds a MONEY analytics event on click or on
 * show, depending on the "ef_type" config value.
 */
package com.garmedex.mediationlayer.cc.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.ViewGroup;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.analytics.AnalyticsEvent;
import com.garmedex.mediationlayer.cc.AdConfig;
import com.garmedex.mediationlayer.cc.AdsBanner;
import com.garmedex.mediationlayer.cc.AdsListener;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.BannerInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.BannerProvider;

import java.util.ArrayList;
import java.util.List;

abstract class GarmeDexBannerMediation extends BannerProvider implements BannerInterface {
    private AdConfig adConfig;
    private AdsBanner adsBanner;

    public GarmeDexBannerMediation() {
        super();

        // Starts with an empty banner AdConfig, so getCustomAnalyticsParams has a config to read
        // before the first load replaces it.
        this.adConfig = new AdConfig(MediationType.BANNER, new ArrayList<Pair<String, String>>());
    }

    @Override
    protected List<Pair<String, String>> getCustomAnalyticsParams() {
        return NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(adConfig, getConfig());
    }

    @Override
    protected ViewGroup getViewAd() {
        // Null until load runs; each load swaps in a new AdsBanner, so the returned view changes
        // after every reload.
        return adsBanner;
    }

    @Override
    public boolean hasDependencies() {
        return NoGarmeDexMediation.INSTANCE.hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // True only when a banner exists and it reports itself loaded.
        return !(adsBanner == null || !adsBanner.isLoaded());
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);

        // Kept in the field rather than a local, because getCustomAnalyticsParams reads the latest
        // config outside the listener.
        adConfig =
                NoGarmeDexMediation.INSTANCE.getAdConfig(activity, getConfig(), getMobusiNetwork(), MediationType.BANNER, 0);

        // Load new ad
        adsBanner = new AdsBanner(activity);

        adsBanner.setListener(new AdsListener() {
            @Override
            public void onClick(MediationType mediationType) {
                sendAdEvent("Clicked");

                // String.valueOf turns a missing "ef_type" into "null", which matches neither
                // "CPC" nor "CPM", so no MONEY event is sent.
                if (String.valueOf(getConfig().get("ef_type")).equals("CPC")) {
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.MONEY, getAdLocation(), NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(adConfig, getConfig()));
                }
            }

            @Override
            public void onLoad(MediationType mediationType, final boolean loaded) {
                // Defer reporting to the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // loaded is final so the Runnable can capture it; the event is sent only
                        // when the main looper runs this, after onLoad has returned.
                        sendAdEvent(loaded ? "Loaded" : "NoAd");
                    }
                });
            }

            @Override
            public void onShow(MediationType mediationType) {
                sendAdEvent("Showed");

                if (String.valueOf(getConfig().get("ef_type")).equals("CPM")) {
                    Analytics.INSTANCE.send(getMediation(), AnalyticsEvent.MONEY, getAdLocation(), NoGarmeDexMediation.INSTANCE.createCustomAnalyticsParams(adConfig, getConfig()));
                }
            }
        });

        adsBanner.load(adConfig);
    }

    @Override
    public void setUp(Config config, boolean loggingEnabled, MediationEventsHandler mediationEventsHandler) {
        // Assigned before super.setUp, so the shared manager is already in place when the base
        // setup runs.
        providerManager = GarmeDexCCMediation.getInstance();
        super.setUp(config, loggingEnabled, mediationEventsHandler);
    }

    protected abstract int getMobusiNetwork();
}
