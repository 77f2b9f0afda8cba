// Stand-in for the Facebook Audience Network ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): an interstitial ad.
package com.facebook.ads;

import android.content.Context;

import java.util.EnumSet;

import standin.AdNetworks;

public class InterstitialAd implements Ad {
    private final String placementId;
    private boolean loaded;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        AdNetworks.load("facebook", placementId, () -> {
            loaded = true;
            listener.onAdLoaded(this);
        }, () -> listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill")));
    }

    /**
     * No tap is ever passed to onAdClicked here, unlike the Audience Network interstitial.
     */
    public void show() {
        loaded = false;
        AdNetworks.show("facebook", placementId, () -> {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
        }, null, () -> listener.onInterstitialDismissed(this));
    }

    /** The load's configuration, its own builder. */
    public static class InterstitialLoadAdConfig {
        private InterstitialAdListener listener;

        public InterstitialLoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The flags are ignored, and nothing is cached here.
         */
        public InterstitialLoadAdConfig withCacheFlags(EnumSet<CacheFlag> flags) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
