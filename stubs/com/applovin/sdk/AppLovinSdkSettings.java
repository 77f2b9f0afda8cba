// Stand-in for the AppLovin ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): the SDK's settings.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public boolean verbose;

    public void a(boolean verbose) {
        this.verbose = verbose;
    }
}
