/*
 * Wraps a myTarget interstitial ad for the mediation layer. setUp parses the slot id and binds the
 * shared MyTargetMediation manager, and load creates a fresh SDK ad object for that slot and
 * activity. loadTargetInterstitialAd then attaches a listener that maps SDK callbacks to mediation
 * events. The loaded flag, set by those callbacks, together with a non-null ad object decides
 * isLoaded, which show checks before displaying.
 */
package com.garmedex.mediationlayer.providers.mytarget;

import android.app.Activity;

import com.garmedex.mediationlayer.mediationadapters.base.MediationEventsHandler;
import com.garmedex.mediationlayer.mediationadapters.interfaces.GeneralInterface;
import com.garmedex.mediationlayer.mediationadapters.models.Config;
import com.garmedex.mediationlayer.providers.InterstitialProvider;
import com.my.target.ads.c_2;

public class MyTargetInterstitialMediation extends InterstitialProvider implements GeneralInterface {
    private boolean loaded;
    private c_2 interAd;
    private int slot_id;

    private void loadTargetInterstitialAd() {

        interAd.e();

        interAd.a(new c_2.a_2() {

            @Override
            public void onLoad(c_2 interstitialAd) {
                loaded = true;
                sendAdEvent("Loaded");
            }

            @Override
            public void onNoAd(String reason, c_2 interstitialAd) {
                loaded = false;
                sendAdEvent("Error", reason);
            }

            @Override
            public void onDisplay(c_2 interstitialAd) {
                // Clearing the flag on display makes isLoaded false once the ad is on screen, so a
                // second show reports an error instead of reusing the ad.
                loaded = false;
                sendAdEvent("Showed");
            }

            @Override
            public void onDismiss(c_2 interstitialAd) {
                sendAdEvent("Closed");
            }

            @Override
            public void onVideoCompleted(c_2 interstitialAd) {

            }

            @Override
            public void onClick(c_2 interstitialAd) {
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
        return interAd != null && loaded;
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);

        interAd = new c_2(slot_id, activity);

        loadTargetInterstitialAd();
    }

    @Override
    public void setUp(Config config, boolean userConsent,
                      MediationEventsHandler handler) {
        providerManager = MyTargetMediation.getInstance();

        // The config value is turned into text before parsing, so it may be stored as a number or
        // a string; a missing or non-numeric value throws NumberFormatException.
        slot_id = Integer.valueOf(String.valueOf(config.get(MyTargetMediation.SLOT_ID)));

        super.setUp(config, userConsent, handler);
    }

    @Override
    public void show(Activity activity, String placement) {
        // The placement is recorded first, so it is already set when either the show or the
        // "Error" path runs.
        setAdLocation(placement);

        if (isLoaded()) {
            interAd.f();
        } else {
            sendAdEvent("Error");
        }
    }
}
