// Stand-in for the AppLovin ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): what initialization returns.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
