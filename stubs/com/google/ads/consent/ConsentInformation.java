// Stand-in for the Google Mobile Ads SDK (AdMob; an outside ad service, not rebuilt here; see standin.AdNetworks): the user's consent, its obfuscated names kept.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();
    public volatile ConsentStatus status = ConsentStatus.UNKNOWN;

    /** The instance. */
    public static ConsentInformation a(Context context) {
        return instance;
    }

    /** Sets the status. */
    public void a(ConsentStatus status) {
        this.status = status;
    }
}
