/*
 * Wraps an Audience Network banner as the layer's banner provider. setUp binds the shared
 * FacebookMediation manager, and load initializes the SDK once, discards the previous view if it
 * is detached, builds a sized AdView for the configured placement and turns listener callbacks
 * into ad events. The loaded flag is cleared on each load and on error and set only by the success
 * callback. getViewAd hands out the current view, which is null after an error.
 */
package com.garmedex.mediationlayer.providers.facebook;

import android.app.Activity;
import android.util.Pair;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.BannerInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.BannerProvider;

import java.util.ArrayList;
import java.util.List;

public final class FacebookBannerMediation extends BannerProvider implements BannerInterface {

    private AdView adView;
    private boolean loaded = false;

    /**
     * The BANNER case uses fixed 728x90 or 320x50 sizes; every other BANNER_SIZE value uses the
     * SDK's height-only 90 or 50 sizes, chosen by isTablet.
     */
    private AdView getBannerType(Activity activity, String placementID){
        switch (GarmeDexMediationObject.BANNER_SIZE){
            default:
                if(isTablet(activity)) return new AdView(activity, placementID, AdSize.BANNER_HEIGHT_90);
                else return new AdView(activity, placementID, AdSize.BANNER_HEIGHT_50);
            case BANNER:
                if(isTablet(activity)) return new AdView(activity, placementID, new AdSize(728,90));
                else return new AdView(activity, placementID, new AdSize(320,50));
        }
    }

    @Override
    protected List<Pair<String, String>> getCustomAnalyticsParams() {
        return new ArrayList<>();
    }

    @Override
    protected ViewGroup getViewAd() {
        return adView;
    }

    @Override
    public boolean hasDependencies() {
        return FacebookMediation.getInstance().hasDependencies();
    }
    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);
        FacebookMediation.getInstance().init(activity);
        // If the config value is null, String.valueOf passes the text "null" as the placement id
        // instead of throwing.
        final String PLACEMENT_ID = String.valueOf(getConfig().get(FacebookMediation.KEY_PLACEMENT_ID));

        // Cleared before the new request so isLoaded reports false until this view's onAdLoaded
        // fires.
        loaded = false;
        // A view still on screen stays until the new one replaces it.
        if (adView != null && adView.getParent() == null) adView.destroy();
        adView = getBannerType(activity,PLACEMENT_ID);
        AdView.AdViewLoadConfigBuilder builder = adView.buildLoadAdConfig();
        builder.withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loaded = false;
                // An error destroys and drops the view, so getViewAd returns null until the next
                // load builds another.
                if (adView != null) adView.destroy();
                adView = null;
                // Error code 1001 is reported as NoAd, any other code as Error, both with the
                // SDK's message.
                if(adError.getErrorCode() == 1001) sendAdEvent("NoAd", adError.getErrorMessage());
                else sendAdEvent("Error", adError.getErrorMessage());
            }
            @Override
            public void onAdLoaded(Ad ad) {
                loaded = true;
                sendAdEvent("Loaded");
            }
            @Override
            public void onAdClicked(Ad ad) {
                sendAdEvent("Clicked");
            }
            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd(builder.build());
    }

    @Override
    public void setUp(Config config, boolean enabled, MediationEventsHandler eventsHandler) {
        // The shared manager is assigned before super.setUp runs.
        providerManager = FacebookMediation.getInstance();
        super.setUp(config, enabled, eventsHandler);
    }

    @Override
    public int getName() {
        // 1009 is the same id FacebookMediation uses for its name and its dependency check.
        return 1009;
    }
}
