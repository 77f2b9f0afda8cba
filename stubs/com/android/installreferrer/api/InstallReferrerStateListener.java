// Stand-in for the Play Store install-referrer library (an outside service, not rebuilt here): it
// answers as for an organic install from the store. Only the members the SDK calls.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
