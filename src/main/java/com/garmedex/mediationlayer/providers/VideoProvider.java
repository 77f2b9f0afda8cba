package com.garmedex.mediationlayer.providers;

import com.garmedex.mediationlayer.MediationType;

/**
 * A full-screen video: it runs in the interstitial waterfall.
 */
public abstract class VideoProvider extends InterstitialProvider {
    @Override
    public MediationType getType() {
        return MediationType.VIDEO;
    }
}
