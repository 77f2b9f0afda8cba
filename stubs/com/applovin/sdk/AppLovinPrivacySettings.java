// Stand-in for the AppLovin ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): the user's consent.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static volatile boolean userConsent;

    public static void a(boolean hasUserConsent, Context context) {
        userConsent = hasUserConsent;
    }
}
