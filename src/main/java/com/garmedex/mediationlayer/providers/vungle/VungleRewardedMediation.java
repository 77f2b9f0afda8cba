/*
 * Adapts one Vungle rewarded placement to the mediation layer's rewarded provider contract. setUp
 * reads the placement id and ties the provider to the shared VungleMediation instance. load
 * registers the provider, then either requests an ad directly or starts SDK initialization, whose
 * success callback calls back into loadAdFromMediation. The two Vungle callback objects turn SDK
 * load and playback notifications for this placement into Loaded, Showed, Clicked, Reward, Closed
 * and Error events. Two flags change how events are reported: dispatched makes a later
 * registration report success at once, and skipFirstCallback makes the first load report after
 * show be ignored.
 */
package com.garmedex.mediationlayer.providers.vungle;

import android.app.Activity;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public final class VungleRewardedMediation extends RewardedProvider implements GeneralInterface, NotifyingInterface {

    /**
     * Set only in setUp from config; a missing value becomes the text "null" through
     * String.valueOf.
     */
    private String key_placementId;

    /**
     * Set when a played ad for this placement ends. While it is set, each later registration
     * reports a load immediately.
     */
    private boolean dispatched = false;
    /**
     * Set by show so that the first onAdLoad after playback starts is consumed without marking an
     * ad ready.
     */
    private boolean skipFirstCallback = false;
    private final AdConfig adConfig = new AdConfig();
    private boolean loaded = false;

    @Override
    public void addProviderToMediation() {
        this.providerManager.addProvider(this);

        // With dispatched set, loaded is forced true and success is reported before the new ad
        // request has finished.
        if(this.dispatched) {
            this.loaded = true;
            this.providerLoaded(true, "");
            this.loadAdFromMediation();
        }
    }

    @Override
    public boolean hasDependencies() {
        return VungleMediation.getInstance().hasDependencies();
    }

    @Override
    public int getName() {
        return 1005;
    }

    @Override
    public boolean isLoaded() {
        // All three conditions must hold. providerShowed clears loaded, so an ad that was already
        // shown is not ready again until onAdLoad sets the flag.
        return Vungle.isInitialized() && Vungle.canPlayAd(this.key_placementId) && this.loaded;
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);

        // Registering first ensures that the init success callback, which walks the registered
        // providers, includes this one.
        this.addProviderToMediation();

        // If SDK startup was already started, the ad is requested directly; otherwise init's
        // success callback calls loadAdFromMediation.
        if (VungleMediation.getInstance().dispatched) {
            this.loadAdFromMediation();
        } else {
            VungleMediation.getInstance().init(activity);
        }
    }

    @Override
    public void loadAdFromMediation() {
        Vungle.loadAd(this.key_placementId, this.loadAdCallback);
    }

    @Override
    public void providerClicked() {
        this.sendAdEvent("Clicked");
    }

    @Override
    public void providerClosed(boolean isManualClose) {
        // A manual close sends Reward before Closed.
        if (isManualClose)
            this.sendAdEvent("Reward");

        this.sendAdEvent("Closed");
    }

    @Override
    public void providerLoaded(boolean isSuccessful, String errorDescription) {
        if(isSuccessful)
            this.sendAdEvent("Loaded");
        else
            this.sendAdEvent("Error", errorDescription);
    }

    @Override
    public void providerShowed(String placementId) {
        this.loaded = false;
        this.sendAdEvent("Showed");
    }

    @Override
    public void setUp(Config config, boolean hasDependencies, MediationEventsHandler eventsCallback) {

        // setUp must run before load and show, because they use this id and the manager assigned
        // here.
        this.key_placementId = String.valueOf(config.get(VungleMediation.KEY_PLACEMENT_ID));

        this.providerManager = VungleMediation.getInstance();
        VungleMediation.getInstance().setup(this.key_placementId);

        super.setUp(config, hasDependencies, eventsCallback);
    }

    public void vungleLoadAd(){
        Vungle.loadAd(this.key_placementId, this.loadAdCallback);
    }

    /*
        Método para exibir o video rewarded
    */

    @Override
    public void show(Activity context, String location) {

        this.setAdLocation(location);

        // When no ad is ready, this returns without sending any event.
        if (this.isLoaded()) {
            this.skipFirstCallback = true;
            Vungle.playAd(this.key_placementId, this.adConfig, this.playAdCallback);
        }
    }

    private final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {

            // A start for a different placement is reported as an Error event with no description.
            if (placementId.equals(VungleRewardedMediation.this.key_placementId))
                VungleRewardedMediation.this.providerShowed("");
            else
                VungleRewardedMediation.this.sendAdEvent("Error");
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {

            if (placementId.equals(VungleRewardedMediation.this.key_placementId)) {
                // Sets the flag that makes the next addProviderToMediation report a load at once;
                // the completed and CTA flags are not used.
                VungleRewardedMediation.this.dispatched = true;
                VungleRewardedMediation.this.sendAdEvent("Closed");
            }

        }

        @Override
        public void onAdEnd(String placementId) {}

        @Override
        public void onAdLeftApplication(String placementId) {}

        @Override
        public void onAdClick(String placementId) {
            VungleRewardedMediation.this.sendAdEvent("Clicked");
        }

        @Override
        public void onAdRewarded(String placementId) {
            VungleRewardedMediation.this.sendAdEvent("Reward");
        }

        @Override
        public void onError(String placementID, VungleException exception) {
            // Code 9 sends no event and clears the shared startup flag, so the next load calls
            // init again instead of loadAd.
            if (exception.getExceptionCode() == 9)
                VungleMediation.getInstance().dispatched = false;
            else
                VungleRewardedMediation.this.sendAdEvent("Error", exception.getLocalizedMessage());
        }
    };

    /*
        Listeners de cache das mídias do Vungle
    */

    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId) {

            // Load reports for other placement ids are ignored.
            if (placementId.equals(VungleRewardedMediation.this.key_placementId)) {

                // Example: show sets skipFirstCallback; the next onAdLoad only resets it, and the
                // one after that sets loaded and sends Loaded.
                if(!VungleRewardedMediation.this.skipFirstCallback) {
                    VungleRewardedMediation.this.loaded = true;
                    VungleRewardedMediation.this.sendAdEvent("Loaded");
                } else {
                    VungleRewardedMediation.this.skipFirstCallback = false;
                }
            }
        }

        @Override
        public void onError(String placementID, VungleException exception) {
            if (exception.getExceptionCode() == 9)
                VungleMediation.getInstance().dispatched = false;
            else
                VungleRewardedMediation.this.sendAdEvent("Error", exception.getLocalizedMessage());
        }
    };
}
