// Stand-in for the AppLovin ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): the ad sizes (banner, leader, interstitial).
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize a = new AppLovinAdSize("BANNER", 320, 50);
    public static final AppLovinAdSize c = new AppLovinAdSize("LEADER", 728, 90);
    public static final AppLovinAdSize d = new AppLovinAdSize("INTERSTITIAL", -1, -1);

    private final String label;
    public final int width;
    public final int height;

    private AppLovinAdSize(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return label;
    }
}
