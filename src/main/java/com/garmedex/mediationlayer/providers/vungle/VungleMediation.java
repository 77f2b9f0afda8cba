/*
 * Coordinates one-time Vungle SDK startup for all Vungle ad providers through one lazily created
 * shared instance. Providers register in the inherited provider list. The first init call starts
 * the SDK with the configured app id, and its callback then asks every registered provider to load
 * an ad, or tells each one that loading failed. The package-visible dispatched flag is read and
 * cleared by the provider classes, so clearing it lets the next init call start the SDK again.
 */
package com.garmedex.mediationlayer.providers.vungle;

import android.app.Activity;
import android.content.Context;

import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VungleMediation extends ProviderManager implements DependencyInterface, VersionInterface {

    //metadata keys
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_PLACEMENT_ID = "placement_id";

    private static VungleMediation sharedInstance = null;

    private static final long VUNGLE_DELAY = TimeUnit.SECONDS.toMillis(5);

    private final List<String> placementIds = new ArrayList<>();

    boolean dispatched = false;

    /**
     * Creates the instance and sets its name on the first call; every later call returns that same
     * object.
     */
    public static VungleMediation getInstance(){

        if(sharedInstance == null){
            sharedInstance = new VungleMediation();
            sharedInstance.name = "1005";
        }

        return sharedInstance;
    }

    @Override
    public String getVersion(Context context) {
        // hasDependencies always returns true, so this always yields "6.7.1".
        return hasDependencies() ? "6.7.1" : "Unresolved dependencies";
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }

    public void init(Activity context) {

        // Only the first call made while dispatched is false reaches Vungle.init, so repeated
        // loads from several providers share one startup.
        if(this.dispatched)
            return;

        this.dispatched = true;

        InitCallback callback = new InitCallback() {
            @Override
            public void onSuccess() {
                // The loop walks a copy, so it is unaffected if a provider's load changes the
                // registered list.
                List<Object> updatedProviders = new ArrayList<Object>(VungleMediation.this.providers);
                for(Object provider : updatedProviders){
                    ((Provider) provider).loadAdFromMediation();
                }
            }

            @Override
            public void onError(VungleException ve) {
                // Every registered provider gets a failed-load report with an empty description;
                // the cast requires each one to implement NotifyingInterface.
                List<Object> updatedProviders = new ArrayList<Object>(VungleMediation.this.providers);
                for(Object provider : updatedProviders){
                    ((NotifyingInterface) provider).providerLoaded(false, "");
                }
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {

            }
        };
        // The app id must be stored in config as a String, or the cast throws.
        Vungle.init((String) this.config.get(KEY_APP_ID), context.getApplicationContext(), callback);
    }

    @Override
    public void setUserConsent(boolean isGDPRConsent) {
        Vungle.updateConsentStatus(isGDPRConsent ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "1.0.0");
    }

    public void setup(String placementId) {
        // Placement ids accumulate in call order, and duplicates are kept.
        this.placementIds.add(placementId);
    }
}
