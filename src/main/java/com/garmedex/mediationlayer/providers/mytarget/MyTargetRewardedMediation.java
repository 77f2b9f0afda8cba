/*
 * Wraps a myTarget rewarded ad for the mediation layer, built the same way as the interstitial
 * adapter. setUp parses the slot id and binds the shared MyTargetMediation manager, and load
 * creates a new SDK ad object for the slot and activity. loadTargetRewardedAd attaches a listener
 * that turns SDK callbacks into mediation events. The loaded flag from those callbacks and a
 * non-null ad object decide isLoaded, which show checks before displaying.
 */
package com.garmedex.mediationlayer.providers.mytarget;

import android.app.Activity;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.RewardedProvider;
import com.my.target.ads.c_2;

public class MyTargetRewardedMediation extends RewardedProvider implements GeneralInterface {
    private boolean loaded;
    private c_2 rewardedAd;
    private int slot_id;

    private void loadTargetRewardedAd() {
        rewardedAd.e();

        rewardedAd.a(new c_2.a_2() {

            @Override
            public void onLoad(c_2 c2) {
                loaded = true;
                sendAdEvent("Loaded");
            }

            @Override
            public void onVideoCompleted(c_2 c2) {
                // A completed video sends "Reward" as soon as the SDK reports it, separately from
                // the "Closed" that follows on dismiss.
                sendAdEvent("Reward");
            }

            @Override
            public void onNoAd(String s, c_2 c2) {
                loaded = false;
                sendAdEvent("Error", s);
            }

            @Override
            public void onDismiss(c_2 c2) {
                sendAdEvent("Closed");
            }

            @Override
            public void onDisplay(c_2 c2) {
                // The flag is cleared on display so the same ad cannot pass isLoaded and be shown
                // twice.
                loaded = false;
                sendAdEvent("Showed");
            }

            @Override
            public void onClick(c_2 c2) {
                sendAdEvent("Clicked");
            }
        });
    }

    @Override
    public int getName() {
        return 1024;
    }

    @Override
    public boolean hasDependencies() {
        return MyTargetMediation.getInstance().hasDependencies();
    }

    @Override
    public boolean isLoaded() {
        return rewardedAd != null && loaded;
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);

        rewardedAd = new c_2(slot_id, activity);

        loadTargetRewardedAd();
    }

    @Override
    public void setUp(Config config, boolean userConsent,
                      MediationEventsHandler handler) {
        providerManager = MyTargetMediation.getInstance();

        // A missing or non-numeric slot entry makes Integer.valueOf throw NumberFormatException,
        // so the base setUp is never reached.
        slot_id = Integer.valueOf(String.valueOf(config.get(MyTargetMediation.SLOT_ID)));

        super.setUp(config, userConsent, handler);
    }

    @Override
    public void show(Activity activity, String placement) {
        setAdLocation(placement);

        // When nothing is ready, "Error" is sent without a reason and the SDK is not called.
        if (isLoaded()) {
            rewardedAd.f();
        } else {
            sendAdEvent("Error");
        }
    }
}
