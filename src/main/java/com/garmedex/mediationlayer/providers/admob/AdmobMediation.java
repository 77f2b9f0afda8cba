/*
 * Lazily created singleton manager for network id "1002", which MediationNames maps to AdMob. Its
 * init starts the MobileAds SDK only on the first call made on this instance.
 */
package com.garmedex.mediationlayer.providers.admob;

import android.app.Activity;
import android.content.Context;

import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.google.android.gms.ads.MobileAds;

public class AdmobMediation extends ProviderManager {

    private static AdmobMediation sharedInstance;
    /**
     * Set before initialize is called, so a second init does nothing.
     */
    private boolean dispatched = false;

    public static AdmobMediation getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AdmobMediation();
            // The id is assigned only when the instance is first created. Later getInstance calls
            // return the same named object.
            sharedInstance.name = "1002";
        }
        return sharedInstance;
    }

    public void init(Activity activity) {
        if (!dispatched) {
            dispatched = true;
            MobileAds.initialize(activity);
        }
    }

    @Override
    public String getVersion(Context context) {
        return hasDependencies() ? "17.2.1" : "Unresolved dependencies";
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @Override
    public void setUserConsent(boolean userConsent) {
    }
}
