/*
 * Adapts a Unity Ads video placement to the mediation layer as an interstitial, following the same
 * pattern as the rewarded adapter. setUp stores the ids and registers with the shared
 * UnityAdsMediation manager, and load initialises the SDK once and requests the placement. The
 * manager's listener then calls the provider methods here. This adapter never sends a reward: a
 * close reports only "Closed" whatever the finish state, and the show event carries the placement
 * id it was given.
 */
package com.garmedex.mediationlayer.providers.unityads;

import android.app.Activity;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.garmedex.mediationlayer.utils.PreConditions;
import com.unity3d.ads.UnityAds;

public final class UnityAdsVideoMediation extends InterstitialProvider implements GeneralInterface, NotifyingInterface {
    private String key_appId;
    private String key_placement_id;
    private boolean consent;

    @Override
    public void addProviderToMediation() {
        providerManager.addProvider(this);
    }

    public String getKey_placement_id() {
        return key_placement_id;
    }

    @Override
    public int getName() {
        return 1004;
    }

    @Override
    public boolean hasDependencies() {
        return UnityAdsMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // Readiness is asked of the SDK on every call rather than cached, and an empty or null
        // placement short-circuits to false.
        return !PreConditions.isEmptyOrNull(key_placement_id) && UnityAds.isReady(key_placement_id);
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);

        addProviderToMediation();

        UnityAdsMediation.getInstance().init(activity);

        UnityAds.load(key_placement_id);
    }

    @Override
    public void providerClicked() {
        sendAdEvent("Clicked");
    }

    @Override
    public void providerClosed(boolean completed) {
        // The completed flag is ignored, so a finished video and a skipped one produce the same
        // single event.
        sendAdEvent("Closed");
    }

    @Override
    public void providerLoaded(boolean success, String message) {
        if (success) {
            sendAdEvent("Loaded");
        } else {
            sendAdEvent("Error", message);
        }
    }

    @Override
    public void providerShowed(String placementId) {
        // Forwards whatever id the caller passes; the manager's start callback passes an empty
        // string.
        sendAdEvent("Showed", placementId);
    }

    @Override
    public void setUp(Config config, boolean userConsent, MediationEventsHandler handler) {
        key_appId = String.valueOf(config.get(UnityAdsMediation.KEY_APP_ID));
        key_placement_id = String.valueOf(config.get(UnityAdsMediation.KEY_PLACEMENT_ID));
        consent = userConsent;

        providerManager = UnityAdsMediation.getInstance();

        // Without this registration the manager would route this placement's callbacks to a no-op
        // provider.
        UnityAdsMediation.getInstance().setup(this);

        super.setUp(config, userConsent, handler);
    }

    @Override
    public void show(Activity activity, String placement) {
        // The placement is recorded first, so it is already set when either the show or the
        // "Error" path runs.
        setAdLocation(placement);

        if (isLoaded()) {
            UnityAds.show(activity, key_placement_id);
        } else {
            sendAdEvent("Error");
        }
    }
}
