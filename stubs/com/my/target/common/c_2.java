// Stand-in for the myTarget ad SDK, its obfuscated names kept (an outside ad service, not rebuilt here; see standin.AdNetworks): its privacy settings.
package com.my.target.common;

public class c_2 {
    public static volatile boolean userConsent;

    /** Sets the user's consent. */
    public static void a(boolean consent) {
        userConsent = consent;
    }
}
