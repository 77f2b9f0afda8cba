/*
 * Base for full-screen formats that keeps the config, listener and last AdInfo; subclasses supply
 * load(AdConfig) and show(Activity), and the no-argument load() reuses the config from
 * setAdConfig.
 */
package com.garmedex.mediationlayer.cc;

import android.app.Activity;

abstract class AbsMobusiAds implements MobusiAds {

    AdConfig config;
    AdsListener listener;
    /**
     * An empty AdInfo has no HTML, so isLoaded is false until a load replaces it.
     */
    AdInfo adInfo = new AdInfo.Builder().build();

    @Override
    public boolean isLoaded() {
        return adInfo.isLoaded();
    }

    @Override
    public void load() {
        load(config);
    }

    @Override
    public void setAdConfig(AdConfig adConfig) {
        this.config = adConfig;
    }

    @Override
    public void setListener(AdsListener listener) {
        this.listener = listener;
    }


    abstract boolean show(Activity activity);
}
