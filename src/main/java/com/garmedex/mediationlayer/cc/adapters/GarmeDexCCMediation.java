/*
 * Lazily creates one shared ProviderManager for the cc adapters and names it on first creation;
 * each adapter's setUp assigns this same instance.
 */
package com.garmedex.mediationlayer.cc.adapters;

import android.content.Context;

import com.garmedex.mediationlayer.providers.base.ProviderManager;

public class GarmeDexCCMediation extends ProviderManager {
    private static GarmeDexCCMediation sharedInstance;

    public static GarmeDexCCMediation getInstance() {
        // Runs only on the first call, so the name is set once.
        if (sharedInstance == null) {
            sharedInstance = new GarmeDexCCMediation();
            sharedInstance.name = "1011";
        }

        return sharedInstance;
    }

    @Override
    public String getVersion(Context context) {
        return "2.12.4";
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @Override
    public void setUserConsent(boolean consent) {

    }
}
