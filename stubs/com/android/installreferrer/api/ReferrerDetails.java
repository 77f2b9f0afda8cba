// Stand-in for the Play Store install-referrer library (an outside service, not rebuilt here): it
// answers as for an organic install from the store. Only the members the SDK calls.
package com.android.installreferrer.api;

public final class ReferrerDetails {
    private final String installReferrer;

    ReferrerDetails(String installReferrer) { this.installReferrer = installReferrer; }

    public String getInstallReferrer() { return installReferrer; }
}
