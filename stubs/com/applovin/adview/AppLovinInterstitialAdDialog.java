// Stand-in for the AppLovin ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): shows an interstitial ad.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import standin.AdNetworks;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener display;
    private AppLovinAdVideoPlaybackListener playback;

    public void a(AppLovinAdDisplayListener listener) {
        display = listener;
    }

    public void a(AppLovinAdClickListener listener) {
    }

    public void a(AppLovinAdVideoPlaybackListener listener) {
        playback = listener;
    }

    /** Shows the ad. */
    public void a(final AppLovinAd ad) {
        AdNetworks.show("applovin", ad.zone, () -> {
            display.adDisplayed(ad);
            playback.videoPlaybackBegan(ad);
        }, null, () -> {
            playback.videoPlaybackEnded(ad, 100, true);
            display.adHidden(ad);
        });
    }
}
