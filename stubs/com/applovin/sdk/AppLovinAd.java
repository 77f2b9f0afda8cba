// Stand-in for the AppLovin ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): an ad.
package com.applovin.sdk;

public class AppLovinAd {
    public final String zone;

    public AppLovinAd(String zone) {
        this.zone = zone;
    }
}
