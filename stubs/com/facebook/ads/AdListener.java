// Stand-in for the Facebook Audience Network ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): an ad's listener.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
