package com.garmedex.mediationlayer.cc.adapters;

/**
 * The interstitial of the layer's general network (1001), as ClazzesMediation names it. NoGarmeDexMediation
 * builds an ad config for the custom network (1011) only, so this one loads nothing.
 */
public final class GarmeDexGeneralInterstitialMediation extends GarmeDexInterstitialMediation {
    @Override
    public int getName() {
        return NoGarmeDexMediation.NETWORK_GENERAL;
    }

    @Override
    protected int getMobusiNetwork() {
        return NoGarmeDexMediation.NETWORK_GENERAL;
    }
}
