// Stand-in for the AppLovin ad SDK (an outside ad service, not rebuilt here; see standin.AdNetworks): the SDK's entry: initializes on the main thread.
package com.applovin.sdk;

import android.content.Context;

import standin.AdNetworks;

public class AppLovinSdk {
    public static String VERSION = "9.14.0";

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private volatile boolean enabled;

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        AdNetworks.post(0, () -> {
            enabled = true;
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService();
    }
}
