/*
 * Loads and shows AdMob rewarded video ads as one provider of the mediation layer, and reports
 * each step of the ad's life as a named event through sendAdEvent. setUp must run first, because
 * it stores the consent flag and the provider manager before the base setup. load records the
 * consent status, initialises the shared AdmobMediation singleton and builds a request whose
 * personalisation follows that flag. The SDK listener keeps the loaded flag and the ad reference
 * in step, so show plays an ad only after a load has succeeded and before an open has used it up.
 */
package com.garmedex.mediationlayer.providers.admob;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;

public final class AdmobRewardedMediation extends RewardedProvider implements GeneralInterface {

    /**
     * Set to true by the load callback and cleared on open or failure, so each loaded ad can be
     * shown once.
     */
    private boolean loaded = false;
    /**
     * Copied in setUp; it chooses the consent status passed in load and whether the request
     * carries the non-personalised extra.
     */
    private boolean consentUser = false;
    private RewardedVideoAd rewardedVideoAd;
    private AdRequest adRequest;

    @Override
    public boolean hasDependencies() {
        return AdmobMediation.getInstance().hasDependencies();
    }
    @Override
    public boolean isLoaded() {
        return rewardedVideoAd != null && loaded;
    }

	@Override
    public int getName() {
        return 1002;
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);
        // A true flag passes PERSONALIZED to the consent information for this activity and a false
        // one passes NON_PERSONALIZED, both before the SDK init and the request.
        if (consentUser) {
            ConsentInformation.a(activity).a(ConsentStatus.PERSONALIZED);
        } else {
            ConsentInformation.a(activity).a(ConsentStatus.NON_PERSONALIZED);
        }
        AdmobMediation.getInstance().init(activity);
        loadRewarded(activity);
    }

    private void loadRewarded(final Activity activity) {
        super.load(activity);
        // The ad unit id is read from config under "id"; if config.get returns null,
        // String.valueOf gives the text "null".
        String id = String.valueOf(getConfig().get("id"));
        // Replaced on every load; the failure callback sets it back to null, which keeps isLoaded
        // false until the next load.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                loaded = true;
                sendAdEvent("Loaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                // Opening clears the flag, so a second show call before a new load sends Error
                // instead of showing again.
                loaded = false;
                sendAdEvent("Showed");
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                sendAdEvent("Closed");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                sendAdEvent("Reward");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                sendAdEvent("LeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                loaded = false;
                rewardedVideoAd = null;
                // Three AdRequest error codes get their own events; any other code is reported as
                // Error.
                switch (i) {
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        sendAdEvent("Invalid Request");

                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        sendAdEvent("Connection Error");

                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        sendAdEvent("NoAd");

                        break;
                    default:
                        sendAdEvent("Error");
                        break;
                }
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        AdRequest.Builder builder = new AdRequest.Builder()
                .addTestDevice("DD9E66D5A81FEDB9CD1ABC673E82033E");
        // Without consent, the "npa" extra set to "1" asks AdMob for non-personalized ads; with
        // consent, the request carries no extras.
        if (!consentUser) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adRequest = builder.build();

        rewardedVideoAd.loadAd(id, adRequest);
    }

    @Override
    public void setUp(Config config, boolean consentUser, MediationEventsHandler eventsHandler) {
        this.consentUser = consentUser;
        providerManager = AdmobMediation.getInstance();
        super.setUp(config, consentUser, eventsHandler);
    }

    @Override
    public void show(Activity context, String adLocation) {
        setAdLocation(adLocation);
        // isLoaded needs both a non-null ad and the loaded flag, so after a failed load or an open
        // this branch sends Error.
        if (isLoaded()) {
            rewardedVideoAd.show();
        } else {
            sendAdEvent("Error");
        }
    }

}
