// Stand-in for the Facebook Audience Network ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): a banner view: a solid strip once loaded.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import standin.AdNetworks;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setMinimumWidth(size.width);
        setMinimumHeight(size.height);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(final AdViewLoadConfigBuilder config) {
        setOnClickListener(v -> config.listener.onAdClicked(this));
        AdNetworks.load("facebook", placementId, () -> {
            setBackgroundColor(Color.rgb(0x3B, 0x59, 0x98));
            config.listener.onAdLoaded(this);
        }, () -> config.listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill")));
    }

    public void destroy() {
        setOnClickListener(null);
        setBackground(null);
    }

    /** The load's configuration; build() hands itself to loadAd. */
    public static class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfigBuilder build() {
            return this;
        }
    }
}
