package com.garmedex.mediationlayer.cc.adapters;

/**
 * The rewarded video of the layer's cross network (1010), as ClazzesMediation names it. NoGarmeDexMediation
 * builds an ad config for the custom network (1011) only, so this one loads nothing.
 */
public final class GarmeDexCrossRewardedMediation extends GarmeDexRewardedMediation {
    @Override
    public int getName() {
        return NoGarmeDexMediation.NETWORK_CROSS;
    }

    @Override
    protected int getMobusiNetwork() {
        return NoGarmeDexMediation.NETWORK_CROSS;
    }
}
