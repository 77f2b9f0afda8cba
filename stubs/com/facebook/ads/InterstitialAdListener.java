// Stand-in for the Facebook Audience Network ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): an interstitial's listener.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
