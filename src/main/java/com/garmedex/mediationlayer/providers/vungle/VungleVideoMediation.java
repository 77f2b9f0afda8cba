/*
 * Adapts one Vungle interstitial video placement to the mediation layer's interstitial provider
 * contract. It follows the same setup, registration and load path as the rewarded adapter, driven
 * by the shared VungleMediation instance. It differs in a few ways: show reports an Error when
 * nothing is ready, the start of playback for another placement is ignored, and each successful
 * load also sets the dispatched flag. The playback callback turns the end of the ad into an
 * optional click report followed by Closed. No Reward event is sent.
 */
package com.garmedex.mediationlayer.providers.vungle;

import android.app.Activity;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public final class VungleVideoMediation extends InterstitialProvider implements GeneralInterface, NotifyingInterface {

    private String key_placementId;

    private final AdConfig adConfig = new AdConfig();
    private boolean loaded;
    /**
     * Unlike the rewarded provider, this is set by every successful onAdLoad as well as at ad end.
     * After the first load, each later registration reports success immediately.
     */
    private boolean dispatched = false;
    private boolean skipFirstCallback = false;

    @Override
    public void addProviderToMediation() {
        this.providerManager.addProvider(this);

        if(this.dispatched) {
            // Reports success and forces loaded true before the fresh ad request below has
            // finished.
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
        // The local loaded flag is cleared by providerShowed, so a shown ad stays not ready until
        // onAdLoad sets it again.
        return Vungle.isInitialized() && Vungle.canPlayAd(this.key_placementId) && this.loaded;
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);

        // Registering before init ensures that the init callback's loop over providers reaches
        // this instance.
        this.addProviderToMediation();

        // Loads directly once SDK startup has begun; otherwise init's success callback triggers
        // loadAdFromMediation.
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
        // The manual-close flag is ignored here; only Closed is sent.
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

        // setUp must run before load and show, since they depend on this id and on the manager
        // assigned below. A missing value becomes the text "null".
        this.key_placementId = String.valueOf(config.get(VungleMediation.KEY_PLACEMENT_ID));

        this.providerManager = VungleMediation.getInstance();
        VungleMediation.getInstance().setup(this.key_placementId);

        super.setUp(config, hasDependencies, eventsCallback);
    }

    /*
        Método para exibir o video interstitial
    */

    @Override
    public void show(Activity context, String location) {

        this.setAdLocation(location);

        // When no ad is ready, an Error event with no description is sent instead of playing.
        if (this.isLoaded()) {
            this.skipFirstCallback = true;
            // A new default AdConfig is built for each playback.
            AdConfig config = new AdConfig();
            Vungle.playAd(this.key_placementId, config, this.playAdCallback);
        } else {
            this.sendAdEvent("Error");
        }
    }

    private final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {

            // Starts for other placements are ignored without any event.
            if (placementId.equals(VungleVideoMediation.this.key_placementId))
                VungleVideoMediation.this.providerShowed("");
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {

            if (placementId.equals(VungleVideoMediation.this.key_placementId)) {

                // Makes the next addProviderToMediation report a load at once.
                VungleVideoMediation.this.dispatched = true;

                // A click is reported at ad end, before the close, so Clicked always comes before
                // Closed.
                if(isCTAClicked)
                    VungleVideoMediation.this.providerClicked();

                VungleVideoMediation.this.providerClosed(true);
            }
        }

        @Override
        public void onAdEnd(String placementId) {}

        @Override
        public void onAdLeftApplication(String placementId) {}

        @Override
        public void onAdClick(String placementId) {}

        @Override
        public void onAdRewarded(String placementId) {}

        @Override
        public void onError(String placementID, VungleException exception) {
            // Code 9 sends no event and clears the shared startup flag, so the next load runs init
            // again.
            if (exception.getExceptionCode() == 9)
                VungleMediation.getInstance().dispatched = false;
            else
                VungleVideoMediation.this.sendAdEvent("Error", exception.getLocalizedMessage());
        }
    };

    /*
        Listeners de cache das mídias do Vungle
    */

    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId) {

            if (placementId.equals(VungleVideoMediation.this.key_placementId)) {
                // show sets skipFirstCallback, so the first load report after playback starts only
                // resets it. A later one marks the ad ready and sends Loaded.
                if(!VungleVideoMediation.this.skipFirstCallback) {
                    VungleVideoMediation.this.dispatched = true;
                    VungleVideoMediation.this.loaded = true;
                    VungleVideoMediation.this.providerLoaded(true, "");
                } else {
                    VungleVideoMediation.this.skipFirstCallback = false;
                }
            }
        }

        @Override
        public void onError(String placementID, VungleException exception) {
            if (exception.getExceptionCode() == 9)
                VungleMediation.getInstance().dispatched = false;
            else
                VungleVideoMediation.this.sendAdEvent("Error", exception.getLocalizedMessage());
        }
    };
}
