package com.garmedex.mediationlayer.cc.adapters;

/**
 * The banner of the layer's custom network (1011), as ClazzesMediation names it.
 */
public final class GarmeDexCustomBannerMediation extends GarmeDexBannerMediation {
    @Override
    public int getName() {
        return NoGarmeDexMediation.NETWORK_CUSTOM;
    }

    @Override
    protected int getMobusiNetwork() {
        return NoGarmeDexMediation.NETWORK_CUSTOM;
    }
}
