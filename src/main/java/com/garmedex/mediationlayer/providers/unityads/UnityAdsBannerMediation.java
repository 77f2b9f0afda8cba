/*
 * Adapts a Unity Ads banner view to the mediation layer. setUp reads the app and placement ids and
 * binds the shared UnityAdsMediation manager. Each load makes sure the SDK is initialised, builds
 * a BannerView sized by getBannerType and starts it. One listener, held in a field, serves every
 * view built here: it sets the loaded flag, drops the view on failure and maps SDK callbacks to
 * mediation events. Unlike the rewarded and video adapters, banner callbacks come straight from
 * the view rather than through the manager's placement routing.
 */
package com.garmedex.mediationlayer.providers.unityads;

import android.app.Activity;
import android.util.Pair;
import android.view.ViewGroup;

import com.garmedex.mediationlayer.GarmeDexMediationObject;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.BannerInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.BannerProvider;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.ArrayList;
import java.util.List;

public class UnityAdsBannerMediation extends BannerProvider implements BannerInterface {
    private boolean loaded = false;
    private BannerView bannerView;
    private String key_appId;
    private String key_placement_id;
    /**
     * Created once per adapter and reused by every BannerView that load builds, so it always
     * writes to this adapter's current fields.
     */
    private BannerView.Listener unityBannerListener = new BannerView.Listener() {

        @Override
        public void onBannerFailedToLoad(BannerView view, BannerErrorInfo info) {
            bannerView = null;
            // A message containing "failed to fill" is reported as "NoAd"; any other failure is
            // reported as "Error". Both carry the SDK's message.
            if (info.errorMessage.contains("failed to fill")) {
                sendAdEvent("NoAd", info.errorMessage);
            } else {
                sendAdEvent("Error", info.errorMessage);
            }
        }

        @Override
        public void onBannerLoaded(BannerView view) {
            loaded = true;
            sendAdEvent("Loaded");
        }

        @Override
        public void onBannerClick(BannerView view) {
            sendAdEvent("Clicked");
        }

        @Override
        public void onBannerLeftApplication(BannerView view) {

        }
    };

    @Override
    public void addProviderToMediation() {
        providerManager.addProvider(this);
    }

    /**
     * The default case returns a dynamic size for the activity. BANNER picks 728x90 on tablets and
     * 320x50 otherwise. key_placement_id must already have been set by setUp.
     */
    private BannerView getBannerType(Activity activity) {
        switch (GarmeDexMediationObject.BANNER_SIZE) {
            default:
                return new BannerView(activity, key_placement_id, UnityBannerSize.getDynamicSize(activity));
            case BANNER:
                if (isTablet(activity)) {
                    return new BannerView(activity, key_placement_id, new UnityBannerSize(728, 90));
                } else {
                    return new BannerView(activity, key_placement_id, new UnityBannerSize(320, 50));
                }
        }
    }

    @Override
    public int getName() {
        return 1004;
    }

    @Override
    protected List<Pair<String, String>> getCustomAnalyticsParams() {
        return new ArrayList<Pair<String, String>>();
    }

    @Override
    protected ViewGroup getViewAd() {
        return bannerView;
    }

    @Override
    public boolean hasDependencies() {
        return UnityAdsMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);

        // init only contacts the SDK on its first call, so repeat loads do not initialise it
        // again.
        UnityAdsMediation.getInstance().init(activity);

        // Reset before the new view is built, so isLoaded reads false until this view's
        // onBannerLoaded fires.
        loaded = false;
        bannerView = getBannerType(activity);
        bannerView.setListener(unityBannerListener);
        bannerView.load();
    }

    @Override
    public void setUp(Config config, boolean userConsent, MediationEventsHandler handler) {

        // String.valueOf turns a missing entry into the text "null" rather than null.
        key_appId = String.valueOf(config.get(UnityAdsMediation.KEY_APP_ID));
        key_placement_id = String.valueOf(config.get(UnityAdsMediation.KEY_PLACEMENT_ID));

        providerManager = UnityAdsMediation.getInstance();

        super.setUp(config, userConsent, handler);
    }
}
