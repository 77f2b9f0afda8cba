/*
 * Loads and shows AppLovin interstitial ads through an interstitial dialog, and reports display,
 * close, click and load results as named events. setUp stores the zone id, sets privacy consent
 * and registers this provider, so the ApplovinMediation init callback calls load on it. Once the
 * SDK is enabled, load builds the dialog with its listeners and requests an ad from the SDK ad
 * service, keeping the received ad in a field. show hands that stored ad to the dialog. Readiness
 * needs the dialog, the ad and the loaded flag together.
 */
package com.garmedex.mediationlayer.providers.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;

public final class ApplovinVideoMediation extends InterstitialProvider implements GeneralInterface {

    private String zone_id;

    /**
     * Set by either load callback and cleared on display or failure, so each received ad can be
     * shown once.
     */
    private boolean loaded = false;
    /**
     * Holds the ad from the last successful load, which show hands to the dialog; it is set back
     * to null when a load fails.
     */
    private AppLovinAd appLovinAd = null;
    private AppLovinInterstitialAdDialog appLovinInterstitialAdDialog;

    @Override
    public boolean hasDependencies() {
        return ApplovinMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        // All three conditions must hold. Example: after a display, the dialog and the ad are
        // still set but loaded is false, so show sends Error until the next load succeeds.
        return appLovinInterstitialAdDialog != null && appLovinAd != null && loaded;
    }

	@Override
    public int getName() {
        return 1008;
    }

    @Override
    public void load(final Activity activity) {
        if (ApplovinMediation.getInstance().getAppLovinSdk() != null && ApplovinMediation.getInstance().getAppLovinSdk().isEnabled()) {
            super.load(activity);
            createInterstitial(activity);
        } else {
            ApplovinMediation.getInstance().init(activity);
        }
    }

    private void createInterstitial(final Activity activity) {
        // The dialog is rebuilt on every load, and its display listener clears loaded as soon as
        // the ad is displayed.
        appLovinInterstitialAdDialog = AppLovinInterstitialAd.a(ApplovinMediation.getInstance().getAppLovinSdk(), activity);
        appLovinInterstitialAdDialog.a(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                loaded = false;
                sendAdEvent("Showed");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                sendAdEvent("Closed");
            }
        });
        appLovinInterstitialAdDialog.a(appLovinAdClickListener);
        appLovinInterstitialAdDialog.a(appLovinAdVideoPlaybackListener);
        loadInterstitial();
    }

    private void loadInterstitial() {
        // With a zone id, the ad service request uses it and failure codes are mapped to events;
        // without one, it requests by the size constant and reports every failure as Error.
        if (!this.zone_id.isEmpty()) {
            ApplovinMediation.getInstance().getAppLovinSdk().getAdService().a(this.zone_id, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    // The outer class name is needed because the callback's parameter hides the
                    // field of the same name.
                    ApplovinVideoMediation.this.appLovinAd = appLovinAd;
                    loaded = true;
                    sendAdEvent("Loaded");
                }

                @Override
                public void failedToReceiveAd(int i) {
                    // Here the parameter is an int, so appLovinAd refers to the outer field and
                    // this line clears it.
                    appLovinAd = null;
                    loaded = false;
                    // Codes 204 and -100 map to NoAd, -102 to Timeout, -103 to Connection Error,
                    // and any other code to Error.
                    switch (i) {
                        case 204:
                        case -100:
                            sendAdEvent("NoAd");

                            break;
                        case -102:
                            sendAdEvent("Timeout");

                            break;
                        case -103:
                            sendAdEvent("Connection Error");

                            break;
                        default:
                            sendAdEvent("Error");
                            break;
                    }
                }
            });
        } else {
            ApplovinMediation.getInstance().getAppLovinSdk().getAdService().a(AppLovinAdSize.d, new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    ApplovinVideoMediation.this.appLovinAd = appLovinAd;
                    loaded = true;
                    sendAdEvent("Loaded");
                }

                @Override
                public void failedToReceiveAd(int i) {
                    // This also clears the outer field, but on this path every failure code is
                    // reported as Error, with no mapping.
                    appLovinAd = null;
                    loaded = false;
                    sendAdEvent("Error");
                }
            });
        }
    }

    @Override
    public void setUp(Config config, boolean consentUser, MediationEventsHandler eventsHandler) {
        this.zone_id = String.valueOf(config.get(ApplovinMediation.ZONE_ID));
        providerManager = ApplovinMediation.getInstance();
        AppLovinPrivacySettings.a(consentUser,GarmeDexMediationObject.INSTANCE.getMediationActivity());
        ApplovinMediation.getInstance().addProvider(this);
        super.setUp(config, consentUser, eventsHandler);
    }

    @Override
    public void show(Activity activity, String adLocation) {
        setAdLocation(adLocation);
        if (isLoaded()) {
            // Shows the ad stored by the last successful load in the dialog built during that same
            // load.
            appLovinInterstitialAdDialog.a(appLovinAd);
        } else {
            sendAdEvent("Error");
        }
    }

    private final AppLovinAdClickListener appLovinAdClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            sendAdEvent("Clicked");
        }

    };

    /**
     * Both methods are empty, so playback start and end send no events; closing is reported by the
     * display listener's adHidden.
     */
    private final AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {

        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {

        }

    };

}
