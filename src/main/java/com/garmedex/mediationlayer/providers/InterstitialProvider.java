/*
 * Base class for providers in the interstitial waterfall. It fixes the mediation type to
 * INTERSTITIAL and reads its random flag from the shared Analytics instance's interRnd.
 */
package com.garmedex.mediationlayer.providers;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.providers.base.Provider;

public abstract class InterstitialProvider extends Provider {
    @Override
    public MediationType getType() {
        return MediationType.INTERSTITIAL;
    }

    @Override
    public boolean isRandom() {
        // The field is read on every call, so a change to the shared flag takes effect at once.
        return Analytics.INSTANCE.interRnd;
    }
}
