// Stand-in for the AppLovin ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): loads an interstitial ad by zone or by size.
package com.applovin.sdk;

import standin.AdNetworks;

public class AppLovinAdService {
    public void a(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId, listener);
    }

    public void a(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        load(size.toString(), listener);
    }

    public static void load(String zone, final AppLovinAdLoadListener listener) {
        final AppLovinAd ad = new AppLovinAd(zone);
        AdNetworks.load("applovin", zone, () -> listener.adReceived(ad), () -> listener.failedToReceiveAd(204));
    }
}
