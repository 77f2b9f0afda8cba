package com.garmedex.mediationlayer.providers.ironsource;

import android.app.Activity;
import android.os.Handler;

import b.e.d.Y;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;

/**
 * This Mediation operates on top of Ironsource.
 *
 * @see GeneralInterface
 * @see NotifyingInterface
 */
public class IronsourceRewardedMediation extends RewardedProvider implements GeneralInterface, NotifyingInterface {

    private String instance_id;
    private Activity activity = null;

    /**
     * Adds the provider to ProviderManager, if ProviderManager doesn't exist, it will be created
     * automatically.
     */
    @Override
    public void addProviderToMediation() {
        providerManager.addProvider(this);
    }

    /**
     * Tells you if the Mediation has the dependencies it needs to work.
     *
     * @return true if it has them, false if they are unresolved.
     */
    @Override
    public boolean hasDependencies() {
        return IronsourceMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        return Y.b(instance_id);
    }

    /**
     * Loads the ad.
     *
     * @param activity The Activity requesting the ad.
     */
    @Override
    public void load(Activity activity) {
        super.load(activity);
        this.activity = activity;
        // Unlike the interstitial, there is no exhausted check: every load registers and requests.
        addProviderToMediation();
        // The no-argument Handler needs a Looper on the calling thread. The request runs 800 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Y.d(instance_id);
            }
        }, 800);
    }

    /**
     * Handles pausing the mediation.
     */
    @Override
    public void pause() {
        IronsourceMediation.getInstance().Pause(activity);
    }

    /**
     * General Provider's events.
     */
    @Override
    public void providerClicked() {
        sendAdEvent("Clicked");
    }

    @Override
    public void providerClosed(boolean rewarded) {
        // "Reward" is sent before "Closed", and only if the reward callback fired for this video.
        if(rewarded){
            sendAdEvent("Reward");
        }
        sendAdEvent("Closed");
    }

    @Override
    public void providerLoaded(boolean loaded, String message) {
        if(loaded){
            sendAdEvent("Loaded");
        } else {
            sendAdEvent("Error", message);
        }
    }

    @Override
    public void providerShowed(String message) {
        // Besides show results, this also receives rewarded load-failure text from the manager.
        // Empty means opened, and null would throw.
        if(!message.equals("")){
            sendAdEvent("Error", message);
        } else {
            sendAdEvent("Showed");
        }
    }

    /**
     * Handles resuming the mediation.
     */
    @Override
    public void resume() {
        IronsourceMediation.getInstance().Resume(activity);
    }

    /**
     * Sets up the Mediation Provider.
     * <p>
     * Adds this provider to the IronsourceMediation instance.
     *
     * @param config       The config as returned from the configuration server.
     * @param userConsent  The result of the consent request. Might be true if consent was granted
     *                     false if not.
     * @param eventHandler Proxy object for sending events (loaded, errors, clicked, etc) to the
     *                     mediation and affecting the State.
     */
    @Override
    public void setUp(Config config, boolean userConsent, MediationEventsHandler eventHandler){
        // A missing key becomes the text "null" instead of throwing.
        this.instance_id = String.valueOf(config.get(IronsourceMediation.INSTANCE_ID));
        this.providerManager = IronsourceMediation.getInstance();

        // Registers with the manager before init so callbacks can find this provider.
        IronsourceMediation.getInstance().setup(this);

        Y.a(userConsent);
        // Inverse of consent: granted consent sends "false".
        Y.a("do_not_sell", userConsent?"false":"true");
        // Only the first init() across both providers starts the SDK. Later calls only update the
        // stored activity.
        IronsourceMediation.getInstance().init(GarmeDexMediationObject.INSTANCE.getMediationActivity());
        super.setUp(config, userConsent,eventHandler);
    }

    /**
     * Shows the ad to the user.
     */
    @Override
    public void show(Activity activity, String location) {
        if (this.isLoaded()) {
            Y.g(instance_id);
        } else {
            sendAdEvent("Error");
        }
    }

    /**
     * Gets the Identifier of the Mediation.
     *
     * @return An int representing the Mediation/Provider integer identifier.
     */
    @Override
    public int getName() {
        // Same id as the interstitial provider and the manager's name "1017".
        return 1017;
    }
}
