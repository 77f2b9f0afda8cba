package com.garmedex.mediationlayer.providers.ironsource;

import android.app.Activity;
import android.os.Handler;

import b.e.d.Y;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;

/**
 * This interstitial operates with Ironsource.
 *
 * @see GeneralInterface
 * @see NotifyingInterface
 */
public class IronsourceInterstitialMediation extends InterstitialProvider implements GeneralInterface,
        NotifyingInterface {


    private boolean skipFirstCallback = false;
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
        return Y.a(instance_id);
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
        // Once the shared manager has flagged interstitials as exhausted, each load reports
        // "Expired" and sends no request. Nothing in the manager clears that flag.
        if(IronsourceMediation.getInstance().interstitialExhausted){
            sendAdEvent("Expired");
        } else {
            addProviderToMediation();
            // The no-argument Handler uses the calling thread's Looper, so load() must run on a
            // thread that has one. The request runs 800 ms after this provider is registered.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Y.c(instance_id);
                }
            }, 800);
        }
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
        sendAdEvent("Closed");
    }

    @Override
    public void providerLoaded(boolean failIsEmpty, String message) {
        // true means the load succeeded. The message is only forwarded on failure.
        if(failIsEmpty){
            sendAdEvent("Loaded");
        } else {
            sendAdEvent("Error", message);
        }
    }

    @Override
    public void providerShowed(String message) {
        // The manager passes "" when the ad opened and the SDK error text when showing failed. A
        // null message would throw here.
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
     * Sets up the adapter.
     *
     * @param config       The config as returned from the configuration server.
     * @param userConsent  The result of the consent request. Might be true if consent was granted
     *                     false if not.
     * @param eventHandler Proxy object for sending events (loaded, errors, clicked, etc) to the
     *                     mediation and affecting the State.
     */
    @Override
    public void setUp(Config config, boolean userConsent, MediationEventsHandler eventHandler) {

        // String.valueOf turns a missing key into the text "null" instead of throwing.
        this.instance_id = String.valueOf(config.get(IronsourceMediation.INSTANCE_ID));
        this.providerManager = IronsourceMediation.getInstance();

        // Registration and consent come before init, and super.setUp runs last.
        IronsourceMediation.getInstance().setup(this);

        Y.a(userConsent);
        // The value is the inverse of consent: granted consent sends "false" and refused consent
        // sends "true".
        Y.a("do_not_sell", userConsent?"false":"true");
        // init uses the mediation activity, not the one passed to load(). It starts the SDK only
        // on its first call for both providers.
        IronsourceMediation.getInstance().init(GarmeDexMediationObject.INSTANCE.getMediationActivity());
        super.setUp(config, userConsent, eventHandler);
    }

    /**
     * Shows the ad to the user.
     */
    @Override
    public void show(Activity activity, String location) {
        // The location is stored before the check, so it is set even when show reports "Error".
        this.setAdLocation(location);
        if (this.isLoaded()) {
            Y.f(instance_id);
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
        // Must equal the manager's name "1017".
        return 1017;
    }
}
