package com.garmedex.mediationlayer.providers.ironsource;

import android.app.Activity;
import android.content.Context;

import b.e.d.Y;
import b.e.d.d.c_2;
import b.e.d.g.i;
import b.e.d.g.j;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.AnalyticsUtils;
import com.garmedex.mediationlayer.mediationadapters.interfaces.DependencyInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.mediationadapters.interfaces.VersionInterface;
import com.garmedex.mediationlayer.providers.base.Provider;
import com.garmedex.mediationlayer.providers.base.ProviderManager;
import com.garmedex.mediationlayer.providers.extras.InterstitialProviderNoOp;

import java.util.ArrayList;

/**
 * This singleton works on top of Ironsource
 * @see ProviderManager
 */
public class IronsourceMediation extends ProviderManager implements VersionInterface, DependencyInterface {
    public static final String KEY_APP_ID = "app_id",
            INSTANCE_ID = "instance_id";
    /**
     * Created on the first getInstance(). The interstitial and rewarded providers share this one
     * instance and its listeners.
     */
    private static IronsourceMediation sharedInstance;
    /**
     * Set only by the interstitial load-failure callback and read by the interstitial provider's
     * load().
     */
    public boolean interstitialExhausted = false;
    /**
     * Every setup() call appends, with no duplicate check. Lookups return the first match in
     * insertion order.
     */
    private final ArrayList<NotifyingInterface> internalProviders = new ArrayList<>();
    private Activity usedActivity;
    private boolean pause = false;
    /**
     * Guards init() so the SDK starts once until reset() clears it.
     */
    private Boolean dispatched = false;
    /**
     * Set by the reward callback and cleared on close, so it only ever describes the video being
     * closed.
     */
    private boolean rewarded = false;
    private final i isDemandOnlyInterstitialListener = new i() {

        @Override
        public void onInterstitialAdReady(String instanceId) {
            // Every callback routes by instance id and ad type. An unknown id gets a no-op
            // provider, so that event is dropped.
            IronsourceMediation.this.getProviderByPlacement(instanceId, 
            MediationType.INTERSTITIAL).providerLoaded(true, "");
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, c_2 ironSourceError) {
            // Only this exact message text sets the flag. Any other wording leaves it false.
            if(ironSourceError.b().equals("Load failed - Instance already exhausted")){
                interstitialExhausted = true;
            }
            IronsourceMediation.this.getProviderByPlacement(instanceId, 
            MediationType.INTERSTITIAL).providerLoaded(false, ironSourceError.b());
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            IronsourceMediation.this.getProviderByPlacement(instanceId, 
            MediationType.INTERSTITIAL).providerShowed("");
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            // Always passes true. The interstitial provider ignores the argument.
            IronsourceMediation.this.getProviderByPlacement(instanceId, 
            MediationType.INTERSTITIAL).providerClosed(true);
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, c_2 ironSourceError) {
            IronsourceMediation.this.getProviderByPlacement(instanceId, 
            MediationType.INTERSTITIAL).providerShowed(ironSourceError.b());
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            IronsourceMediation.this.getProviderByPlacement(instanceId, 
            MediationType.INTERSTITIAL).providerClicked();
        }

    };
    private final j isDemandOnlyRewardedVideoListener = new j() {
        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, c_2 ironSourceError) {
            // Goes through providerShowed: with a non-empty message, the rewarded provider sends
            // the same "Error" event a failed load would.
            IronsourceMediation.this.getProviderByPlacement(instanceId, 
            MediationType.REWARDED_VIDEO).providerShowed(ironSourceError.b());
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            IronsourceMediation.this.getProviderByPlacement(instanceId, 
            MediationType.REWARDED_VIDEO).providerShowed("");
        }

        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            IronsourceMediation.this.getProviderByPlacement(instanceId, 
            MediationType.REWARDED_VIDEO).providerLoaded(true, "");
            
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            // The reward applies to this video only.
            boolean wasRewarded = rewarded;
            rewarded = false;
            IronsourceMediation.this.getProviderByPlacement(instanceId, 
            MediationType.REWARDED_VIDEO).providerClosed(wasRewarded);
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, c_2 ironSourceError) {
            IronsourceMediation.this.getProviderByPlacement(instanceId, 
            MediationType.REWARDED_VIDEO).providerShowed(ironSourceError.b());
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            IronsourceMediation.this.getProviderByPlacement(instanceId, 
            MediationType.REWARDED_VIDEO).providerClicked();
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            // Only records the reward. The "Reward" event is sent at close, just before "Closed".
            rewarded = true;
        }

    };
    
    /**
     * Returns the shared instance of IronsourceMediation, creating it if needed.
     *
     * @return The instance of IronsourceMediation.
     */
    public static IronsourceMediation getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new IronsourceMediation();
            // Matches the 1017 returned by both providers' getName().
            sharedInstance.name = "1017";
        }
        return sharedInstance;
    }

    /**
     * Iterates through the list of internal providers in search of one with the placementId as its
     * config instance_id.
     *
     * @param instanceId  The placement instanceId.
     * @param type MediationType
     * @return The provider with the instanceId as its instance id. If there is no provider with the
     * instanceId this method will create a dummy object and return it.
     */
    private NotifyingInterface getProviderByPlacement(String instanceId, MediationType type) {
        for (NotifyingInterface provider : this.internalProviders) {
            Provider _p = (Provider) provider;
            // String.equals is true only when the config value is a String. A numeric instance_id
            // in the config never matches, even though the providers stringify it.
            if (
                instanceId.equals(_p.getConfig().get(INSTANCE_ID)) &&
                type == _p.getType()
            ) {
                return provider;
            }
        }
        // The same no-op fallback is returned for rewarded callbacks too.
        return new InterstitialProviderNoOp();
    }

    /**
     * Handles pausing the mediation.
     *
     * @param activity The Activity calling it.
     */
    public void Pause(Activity activity) {
        // Repeated pauses from both providers are forwarded once. Resume is forwarded only after a
        // forwarded pause.
        if (!this.pause) {
            this.pause = true;
            Y.a(activity);
        }
    }

    /**
     * Handles resuming the mediation.
     *
     * @param activity The Activity that called it.
     */
    public void Resume(Activity activity) {
        if (this.pause) {
            this.pause = false;
            // A provider that has not loaded yet passes null, so the activity from the last init()
            // is used.
            Y.b(activity == null ? this.usedActivity : activity);
        }
    }

    /**
     * @return Ironsource SDK version
     */
    @Override
    public String getVersion(Context context) {
        // hasDependencies() is always true, so this always returns "7.0.1".
        return hasDependencies() ? "7.0.1" : "Unresolved dependencies";
    }

    /**
     * Initializes the Ironsource SDK once for interstitials and rewarded videos.
     *
     * @param activity The Activity that is initializing the mediation.
     */
    public void init(Activity activity) {
        // Updated on every call, even when the SDK is already started, so Resume falls back to the
        // latest activity.
        this.usedActivity = activity;
        if (!this.dispatched) {

            this.dispatched = true;
            // The app id is cast to String, so a non-String config value throws
            // ClassCastException. Both ad types are started in this single call.
            Y.a(activity, (
                    String)this.config.get(KEY_APP_ID),
                    new Y.a_2[] { 
                        Y.a_2.INTERSTITIAL,
                        Y.a_2.REWARDED_VIDEO,
                    }
            );
        }
    }

    /**
     * Resets the Mediation, sets initialized to false.
     */
    public void reset() {
        // The next init() will start the SDK again.
        this.dispatched = false;
    }

    /**
     * Passes the user's consent to Ironsource.
     *
     * @param hasConsent true if consent was granted, false if not.
     */
    @Override
    public void setUserConsent(boolean hasConsent){
        Y.a(hasConsent);
    }

    /**
     * Adds a default Provider and listeners to work with the Ironsource Mediation.
     *
     * @param provider The Provider to be set.
     */
    public void setup(Provider provider) {
        // Each provider's setUp re-registers the same two listener objects and the user id.
        this.internalProviders.add((NotifyingInterface) provider);
        Y.a(this.isDemandOnlyInterstitialListener);
        Y.a(this.isDemandOnlyRewardedVideoListener);
        Y.e(AnalyticsUtils.INSTANCE.getUserId());
    }

    /**
     * Tells you if the Mediation has the dependencies it needs to work.
     *
     * @return true if it has them, false if they are unresolved.
     */
    @Override
    public boolean hasDependencies() {
        boolean result = true;
        return result;
    }
}
