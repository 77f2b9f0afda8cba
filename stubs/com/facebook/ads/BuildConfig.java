// Stand-in for the Facebook Audience Network ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): its build constants (the layer checks that this class exists).
package com.facebook.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "6.0.0";
}
