/*
 * Base class for rewarded-video providers. It fixes the mediation type to REWARDED_VIDEO and reads
 * whether the provider is random from the shared Analytics instance's rewardedRnd field on each
 * call.
 */
package com.garmedex.mediationlayer.providers;

import com.garmedex.mediationlayer.MediationType;
import com.garmedex.mediationlayer.analytics.Analytics;
import com.garmedex.mediationlayer.providers.base.Provider;

public abstract class RewardedProvider extends Provider {
    @Override
    public MediationType getType() {
        return MediationType.REWARDED_VIDEO;
    }

    @Override
    public boolean isRandom() {
        return Analytics.INSTANCE.rewardedRnd;
    }
}
