// Stand-in for the Facebook Audience Network ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): a rewarded video ad.
package com.facebook.ads;

import android.content.Context;

import standin.AdNetworks;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private boolean loaded;
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfig();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        AdNetworks.load("facebook", placementId, () -> {
            loaded = true;
            listener.onAdLoaded(this);
        }, () -> listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill")));
    }

    public void show() {
        loaded = false;
        // Only the impression is reported when the ad appears, and no tap reaches onAdClicked,
        // unlike the Audience Network ad.
        AdNetworks.show("facebook", placementId, () -> listener.onLoggingImpression(this),
                () -> listener.onRewardedVideoCompleted(), () -> listener.onRewardedVideoClosed());
    }

    /** The load's configuration, its own builder. */
    public static class RewardedVideoLoadAdConfig {
        private RewardedVideoAdListener listener;

        public RewardedVideoLoadAdConfig withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The flag is ignored and does not change how the load ends.
         */
        public RewardedVideoLoadAdConfig withFailOnCacheFailureEnabled(boolean enabled) {
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }
}
