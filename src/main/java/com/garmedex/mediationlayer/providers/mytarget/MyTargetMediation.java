/*
 * Holds the single shared manager that the myTarget banner, interstitial and rewarded adapters
 * bind to in setUp. It reports the SDK version and forwards the user's consent flag unchanged to
 * the SDK.
 */
package com.garmedex.mediationlayer.providers.mytarget;

import android.content.Context;

import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.my.target.common.c_2;

public class MyTargetMediation extends ProviderManager implements DependencyInterface, VersionInterface {
    public static final String SLOT_ID = "slot_id";

    private static MyTargetMediation sharedInstance;

    /**
     * The manager is created lazily on the first call, with its name set to the same 1024 that the
     * adapters return from getName.
     */
    public static MyTargetMediation getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MyTargetMediation();
            sharedInstance.name = "1024";
        }
        return sharedInstance;
    }

    @Override
    public String getVersion(Context context) {
        // hasDependencies always returns true here, so this always yields "5.9.1".
        return hasDependencies() ? "5.9.1" : "Unresolved dependencies";
    }
    @Override
    public boolean hasDependencies() {
        return true;
    }

    @Override
    public void setUserConsent(boolean canCollectPersonalData) {
        c_2.a(canCollectPersonalData);
    }
}
