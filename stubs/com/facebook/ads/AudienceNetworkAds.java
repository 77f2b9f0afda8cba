// Stand-in for the Facebook Audience Network ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): the SDK's initialization.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
