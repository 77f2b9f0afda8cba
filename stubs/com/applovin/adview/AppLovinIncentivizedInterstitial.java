// Stand-in for the AppLovin ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): a rewarded ad.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

import standin.AdNetworks;

public class AppLovinIncentivizedInterstitial {
    private final String zone;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zone) {
        this.zone = zone;
    }

    public static AppLovinIncentivizedInterstitial a(String zone, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zone);
    }

    public static AppLovinIncentivizedInterstitial a(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial("default");
    }

    /** Ready to show. */
    public boolean b() {
        return ad != null;
    }

    /** Preloads. */
    public void a(final AppLovinAdLoadListener listener) {
        AdNetworks.load("applovin", zone, () -> {
            ad = new AppLovinAd(zone);
            listener.adReceived(ad);
        }, () -> listener.failedToReceiveAd(204));
    }

    /** Shows the preloaded ad. */
    public void a(Activity activity, final AppLovinAdRewardListener reward, final AppLovinAdVideoPlaybackListener playback,
                  final AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        // The click listener is never called here, unlike in AppLovin's SDK, and b() reads false
        // as soon as a show starts.
        final AppLovinAd shown = ad;
        ad = null;
        AdNetworks.show("applovin", zone, () -> {
            display.adDisplayed(shown);
            playback.videoPlaybackBegan(shown);
        }, () -> reward.userRewardVerified(shown, new HashMap<String, String>()), () -> {
            // This always reports the whole video as watched (100 and true), whatever was actually
            // seen.
            playback.videoPlaybackEnded(shown, 100, true);
            display.adHidden(shown);
        });
    }
}
