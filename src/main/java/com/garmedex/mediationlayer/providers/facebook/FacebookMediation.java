/*
 * Shared manager for the Facebook adapters: a lazily created singleton named "1009" that
 * initializes the Audience Network SDK on the first init call and answers version and dependency
 * queries. Dependency state comes from the HasDependencies cache, keyed by 1009 and probing the
 * SDK's BuildConfig class.
 */
package com.garmedex.mediationlayer.providers.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.garmedex.mediationlayer.providers.base.utils.HasDependencies;

public class FacebookMediation  extends ProviderManager implements DependencyInterface, VersionInterface {

    static final String KEY_PLACEMENT_ID = "placement_id";
    private static FacebookMediation sharedInstance;

    private boolean dispatched = false;

    /**
     * Created on first call, with its name set to the same 1009 id the adapters return from
     * getName.
     */
    public static FacebookMediation getInstance() {
        if(sharedInstance == null) {
            sharedInstance = new FacebookMediation();
            sharedInstance.name = "1009";
        }
        return sharedInstance;
    }

    public void init(Activity activity){
        // The dispatched flag turns later init calls into no-ops, so every ad load can call init.
        if(!dispatched){
            dispatched = true;
            AudienceNetworkAds.initialize(activity);
            // The SDK debugger and a test device are turned on only when the host app is built
            // debuggable.
            if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                AdSettings.turnOnSDKDebugger(activity);
                AdSettings.addTestDevice("0ec10aee-a6a3-4f0b-bb05-6bf7a6df3a62");
            }
        }
    }

    @Override
    public String getVersion(Context context) {
        // Returns a fixed version string when the SDK class resolves, otherwise a fixed message.
        return hasDependencies()? "6.0.0" : "Unresolved dependencies";
    }

    @Override
    public boolean hasDependencies() {
        return HasDependencies.INSTANCE.check(1009, "com.facebook.ads.BuildConfig");
    }

    @Override
    public void setUserConsent(boolean b) {

    }
}
