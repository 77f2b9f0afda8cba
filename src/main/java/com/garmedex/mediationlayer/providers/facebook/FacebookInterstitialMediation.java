/*
 * Drives an Audience Network interstitial. setUp binds the shared FacebookMediation manager; load
 * initializes the SDK once, destroys any previous ad and requests a new one with video caching;
 * show plays it only when the SDK reports it loaded. Listener callbacks become layer ad events:
 * Loaded, Showed, Closed, Clicked, and NoAd or Error with the SDK message. The location passed to
 * show is recorded before either outcome.
 */
package com.garmedex.mediationlayer.providers.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;

import java.util.EnumSet;

public final class FacebookInterstitialMediation extends InterstitialProvider implements GeneralInterface {

    private InterstitialAd interstitialAd;

    @Override
    public boolean hasDependencies() {
        return FacebookMediation.getInstance().hasDependencies();
    }
    @Override
    public boolean isLoaded()
    {
        // No local flag is kept: a null ad counts as not loaded, otherwise the SDK ad object
        // answers.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);
        FacebookMediation.getInstance().init(activity);
        final String PLACEMENT_ID = String.valueOf(getConfig().get(FacebookMediation.KEY_PLACEMENT_ID));
        // The previous ad is destroyed before a new one is created, so one ad object is held at a
        // time.
        if(interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new InterstitialAd(activity, PLACEMENT_ID);
        // Create the listener
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                sendAdEvent("Showed");

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                sendAdEvent("Closed");

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                interstitialAd.destroy();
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
                // Ad clicked callback
                sendAdEvent("Clicked");

            }

        };

        // CacheFlag.VIDEO asks the SDK to cache video assets during the load.
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                .build();
        interstitialAd.loadAd(loadAdConfig);

    }

    @Override
    public void setUp(Config config, boolean enabled, MediationEventsHandler eventsHandler) {
        providerManager = FacebookMediation.getInstance();

        super.setUp(config, enabled, eventsHandler);
    }

    @Override
    public void show(Activity activity, String location) {
        // The location is set before any event is sent from this call.
        setAdLocation(location);
        if (isLoaded()) {
            interstitialAd.show();
        } else {
            // Showing an ad that is not loaded sends Error without an SDK message and calls
            // nothing on the SDK.
            sendAdEvent("Error");
        }
    }

    @Override
    public int getName() {
        // Same provider id 1009 as the other Facebook adapters and the manager.
        return 1009;
    }
}
