/*
 * Owns the single Unity Ads SDK session shared by the Unity adapters. It initialises the SDK once
 * with the app id from its own config, registers one SDK-wide listener, and keeps the list of
 * providers whose callbacks it relays. The rewarded and video adapters add themselves through
 * setup during their setUp, while the banner adapter does not. Every SDK callback names a
 * placement id, and getProviderByPlacement maps it back to the provider whose config holds that
 * id. Consent reaches the SDK as metadata.
 */
package com.garmedex.mediationlayer.providers.unityads;

import android.app.Activity;
import android.content.Context;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.providers.base.LMLProviderStatus;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.garmedex.mediationlayer.providers.extras.InterstitialProviderNoOp;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MetaData;

import java.util.ArrayList;

public class UnityAdsMediation extends ProviderManager implements DependencyInterface, VersionInterface {
    public static final String KEY_APP_ID = "id";
    public static final String KEY_PLACEMENT_ID = "placement_id";

    private static UnityAdsMediation sharedInstance;
    /**
     * Filled only through setup, with no removal or duplicate check, so a provider registered
     * twice appears twice and the first match wins.
     */
    private final ArrayList<NotifyingInterface> internalProviders = new ArrayList<NotifyingInterface>();
    private boolean initiated = false;
    private boolean dispatched = false;

    private final IUnityAdsListener unityAdsExtendedListener = iUnityAdsExtendedListener();

    public static UnityAdsMediation getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new UnityAdsMediation();
            sharedInstance.name = "1004";
        }
        return sharedInstance;
    }

    private NotifyingInterface getProviderByPlacement(String placementId) {
        // Iterates over a copy so that a registration made during a callback cannot disturb the
        // loop. The comparison uses equals on the id, so a config value that is not that same
        // String never matches.
        for (NotifyingInterface provider : new ArrayList<NotifyingInterface>(internalProviders)) {
            if (placementId.equals(((Provider) provider).getConfig().get(KEY_PLACEMENT_ID))) {
                return provider;
            }
        }
        // An unmatched placement gets a fresh no-op provider instead of null, so every callback
        // below can call through without a check.
        return new InterstitialProviderNoOp();
    }

    @Override
    public String getVersion(Context context) {
        return hasDependencies() ? "3.4.8" : "Unresolved dependencies";
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }

    private IUnityAdsExtendedListener iUnityAdsExtendedListener() {
        return new IUnityAdsExtendedListener() {
            @Override
            public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
                // DISABLED and NO_FILL report a failed load as "NoAd", and READY reports a
                // successful one. NOT_AVAILABLE and WAITING send nothing and leave the load
                // pending.
                switch (newState) {
                    case DISABLED:
                    case NO_FILL:
                        getProviderByPlacement(placementId).providerLoaded(false, "NoAd");
                        break;
                    case READY:
                        getProviderByPlacement(placementId).providerLoaded(true, "Loaded");
                        break;
                    case NOT_AVAILABLE:
                    case WAITING:
                        break;
                }
            }

            @Override
            public void onUnityAdsReady(String placementId) {
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                getProviderByPlacement(placementId).providerShowed("");
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                // Only a COMPLETED finish counts as completion. SKIPPED or ERROR pass false, so
                // the rewarded adapter grants no reward.
                getProviderByPlacement(placementId).providerClosed(finishState == UnityAds.FinishState.COMPLETED ? true : false);
            }

            @Override
            public void onUnityAdsClick(String placementId) {
                getProviderByPlacement(placementId).providerClicked();
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String msg) {
                // The error names no placement: it fails every load still waiting.
                for (NotifyingInterface provider : new ArrayList<NotifyingInterface>(internalProviders))
                    if (((Provider) provider).getProviderStatus() == LMLProviderStatus.Fetching) provider.providerLoaded(false, unityAdsError.toString());
            }
        };
    }

    public void init(Activity activity) {
        // dispatched blocks a second initialize and listener registration, so the init call made
        // on every adapter load does nothing after the first. The cast throws ClassCastException
        // if the app id is not stored as a String.
        if (!dispatched) {

            dispatched = true;

            UnityAds.initialize(activity, (String) config.get(KEY_APP_ID),
                    BuildConfig.DEBUG, true);

            UnityAds.addListener(unityAdsExtendedListener);

            // Set as soon as initialize returns, not when the SDK reports that it is ready.
            initiated = true;
        }

    }

    public boolean isInitiated() {
        return initiated;
    }

    public void setup(Provider provider) {
        // The cast throws ClassCastException for a provider that does not implement
        // NotifyingInterface; entries are later cast back to Provider when routing.
        internalProviders.add((NotifyingInterface) provider);
    }

    @Override
    public void setUserConsent(boolean canCollectPersonalData) {

        // Each key goes into its own MetaData object and is committed separately. Both use the
        // mediation object's activity as context.
        MetaData consent = new MetaData(GarmeDexMediationObject.INSTANCE.getMediationActivity());
        consent.set("gdpr.consent", canCollectPersonalData);
        consent.commit();

        MetaData consentPrivacy = new MetaData(GarmeDexMediationObject.INSTANCE.getMediationActivity());
        consentPrivacy.set("privacy.consent", canCollectPersonalData);
        consentPrivacy.commit();
    }
}
