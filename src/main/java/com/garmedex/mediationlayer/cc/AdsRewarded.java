/*
 * Requests a rewarded video ad on a background thread and, once loaded, plays it in
 * AdsVideoActivity. load accepts only a REWARDED_VIDEO config, stores it, fetches an AdInfo
 * through Network.getAds and reports the outcome through DelegateManager. show checks the activity
 * and isLoaded before passing the inherited adInfo and listener to the activity. Both paths share
 * the inherited config, adInfo and listener fields.
 */
package com.garmedex.mediationlayer.cc;

import android.app.Activity;

import com.garmedex.mediationlayer.MediationType;

import java.io.IOException;

/**
 * @desc Public API of ads
 */

public class AdsRewarded extends AbsMobusiAds {

    public AdsRewarded() {
        config = AdConfig.createInterstitial();
    }


    /**
     *
     * @param activity Activity
     * @return true if the activity is not null and the ad is loaded
     */

    @Override
    public boolean show(Activity activity) {
        // A null activity or an unloaded ad returns false and starts nothing.
        if (!PreConditions.checkActivity(activity) || !isLoaded()) {
            return false;
        }

        AdsVideoActivity.start(activity, adInfo, listener);
        return true;

    }
    @Override
    public void load(final AdConfig config) {
        // A null config, or one whose type is not REWARDED_VIDEO, is dropped here: no thread
        // starts and the listener gets no callback.
        if (PreConditions.checkAdConfig(config, MediationType.REWARDED_VIDEO)) {
            this.config = config;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the worker thread, so the listener's onLoad is invoked on this
                        // thread rather than on the main thread.
                        adInfo = Network.getAds(config);
                    } catch (IllegalArgumentException | IOException ex) {
                        // Network and parse failures are reported as a failed load (false) instead
                        // of escaping the thread.
                        AdsLogger.INSTANCE.d("Load:", config.getType(), false);
                        DelegateManager.INSTANCE.notifyOnLoad(listener,
                                config.getType(),
                                false);
                        return;
                    }
                    AdsLogger.INSTANCE.d("Load:", config.getType(), adInfo.isLoaded());
                    DelegateManager.INSTANCE.notifyOnLoad(listener,
                            config.getType(),
                            adInfo.isLoaded());
                }
            }).start();
        }
    }
}
