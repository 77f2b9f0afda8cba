// Stand-in for the AppLovin ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): the ad sizes (banner, leader, interstitial).
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize a = new AppLovinAdSize("BANNER");
    public static final AppLovinAdSize c = new AppLovinAdSize("LEADER");
    public static final AppLovinAdSize d = new AppLovinAdSize("INTERSTITIAL");

    private final String label;

    private AppLovinAdSize(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
