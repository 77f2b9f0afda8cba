/*
 * Holds the one AppLovin SDK instance shared by the banner, interstitial and rewarded providers,
 * and starts it once. Providers call init when they find no enabled SDK. The init callback then
 * calls load on every registered provider and marks the manager as initialized.
 */
package com.garmedex.mediationlayer.providers.applovin;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.base.ProviderManager;

public class ApplovinMediation extends ProviderManager {

    private static ApplovinMediation sharedInstance = null;

    public static final String KEY_KEY_ID = "sdk_key";
    public static final String ZONE_ID = "zone_id";

    private boolean initialized = false;
    private AppLovinSdk appLovinSdk = null;

    /**
     * Created on first use; its name is "1008", the same value the AppLovin providers return from
     * getName.
     */
    public static ApplovinMediation getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ApplovinMediation();
			sharedInstance.name = "1008";
        }
        return sharedInstance;
    }

    public AppLovinSdk getAppLovinSdk() {
        return appLovinSdk;
    }

    @Override
    public String getVersion(Context context) {
        return hasDependencies() ? AppLovinSdk.VERSION : "Unresolved dependencies";
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }

    public void init(final Activity activity) {
        // The guard also checks the SDK reference, which is set before the callback arrives, so a
        // second call made while init is pending does nothing. Providers waiting for the SDK must
        // already be in the provider list.
        if (appLovinSdk == null && !initialized) {
            AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings();
            appLovinSdkSettings.a(true);
            // The SDK key comes from this manager's config under "sdk_key"; the cast requires that
            // value to be a String.
            appLovinSdk = AppLovinSdk.getInstance((String) config.get(KEY_KEY_ID), appLovinSdkSettings, activity);

            appLovinSdk.initializeSdk(new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    for (Provider provider : providers) {
                        provider.load(activity);
                    }
                    // Set only after the load call of every listed provider has returned.
                    initialized = true;
                }
            });
        }
    }

    @Override
    public void setUserConsent(boolean userConsent) {
        AppLovinPrivacySettings.a(userConsent,GarmeDexMediationObject.INSTANCE.getMediationActivity());
    }
}
