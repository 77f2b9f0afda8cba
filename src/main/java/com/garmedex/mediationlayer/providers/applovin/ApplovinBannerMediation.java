/*
 * Shows AppLovin banner ads in an AppLovinAdView sized for phone or tablet, and reports load
 * results and clicks as named events. load builds the view only once the shared ApplovinMediation
 * SDK exists and is enabled. Otherwise it registers this provider and starts SDK init, and the
 * init callback calls load on each provider in the manager's list. setUp must run before load,
 * since it stores the zone id that chooses the view constructor and passes the consent flag on to
 * AppLovinPrivacySettings. The base class gets the view through getViewAd.
 */
package com.garmedex.mediationlayer.providers.applovin;

import android.app.Activity;
import android.util.Pair;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.BannerProvider;

import java.util.ArrayList;
import java.util.List;

public class ApplovinBannerMediation extends BannerProvider implements GeneralInterface {

    private String zone_id;
    /**
     * True only between a received ad and the next createAdView call or failure; createAdView
     * resets it, so each new request starts out as not loaded.
     */
    private boolean loaded = false;
    private AppLovinAdView adView;

    @Override
    public boolean hasDependencies() {
        return ApplovinMediation.getInstance().hasDependencies()
        ;
    }

    @Override
    public boolean isLoaded() {
        return this.loaded;
    }

	@Override
    public int getName() {
        return 1008;
    }

    @Override
    protected ViewGroup getViewAd() {
        return adView;
    }

    @Override
    protected List<Pair<String, String>> getCustomAnalyticsParams() {
        return new ArrayList<>();
    }

    @Override
    public void load(Activity activity) {
        // Both checks are needed: before init the SDK reference is null, and a non-null SDK that
        // is not enabled also goes down the init path. Example: the first call finds no SDK, adds
        // this provider and calls init; when init completes, its callback calls load on this
        // provider again, and this branch is then taken.
        if (ApplovinMediation.getInstance().getAppLovinSdk() != null && ApplovinMediation.getInstance().getAppLovinSdk().isEnabled()) {
            super.load(activity);
            createAdView(activity);
        } else {
            ApplovinMediation.getInstance().addProvider(this);
            ApplovinMediation.getInstance().init(activity);
        }
    }

    public void createAdView(final Activity activity) {
        loaded = false;
        // A new view is made on every call and replaces any earlier one, together with its
        // listeners.
        adView = getBannerType(activity);

        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loaded = true;
                sendAdEvent("Loaded");
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                loaded = false;
                // Dropping the view makes getViewAd return null after a failure. Codes 204 and
                // -100 become NoAd, -102 becomes Timeout, -103 becomes Connection Error, and any
                // other code becomes Error.
                adView = null;
                switch (errorCode) {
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
        adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {

            }
        });
        adView.setAdClickListener(appLovinAdClickListener);
        loadAdView();
    }

    private void loadAdView() {
        adView.b();
    }

    private AppLovinAdView getBannerType(Activity activity) {

        GarmeDexMediationObject.BANNER_SIZE.ordinal();

        // A non-empty zone id selects the constructor that takes it, and an empty one uses the
        // constructor with no zone; both pick the size constant by isTablet.
        if (!this.zone_id.isEmpty()) {
            return new AppLovinAdView(ApplovinMediation.getInstance().getAppLovinSdk(),
                    isTablet(activity) ? AppLovinAdSize.c : AppLovinAdSize.a,
                    this.zone_id,
                    activity);
        } else {
            return new AppLovinAdView(ApplovinMediation.getInstance().getAppLovinSdk(),
                    isTablet(activity) ? AppLovinAdSize.c : AppLovinAdSize.a,
                    activity);
        }
    }

    @Override
    public void setUp(Config config, boolean consentUser, MediationEventsHandler eventsHandler) {
        // If config.get returns null, String.valueOf gives the text "null", which is not empty, so
        // getBannerType would pass it on as a zone id.
        this.zone_id = String.valueOf(config.get(ApplovinMediation.ZONE_ID));
        AppLovinPrivacySettings.a(consentUser,GarmeDexMediationObject.INSTANCE.getMediationActivity());
        providerManager = ApplovinMediation.getInstance();
        super.setUp(config, consentUser, eventsHandler);
    }

    /**
     * Shared by every view this provider creates, so a click on any of them sends Clicked.
     */
    private final AppLovinAdClickListener appLovinAdClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            sendAdEvent("Clicked");
        }

    };

}
