package com.garmedex.mediationlayer.providers.extras;

import android.app.Activity;

import com.garmedex.mediationlayer.mediationadapters.interfaces.NotifyingInterface;
import com.garmedex.mediationlayer.providers.InterstitialProvider;

/**
 * A provider of no network: the sender of the layer's own analytics events, and the receiver of
 * a network's events for an ad that no provider has. It does nothing.
 */
public final class InterstitialProviderNoOp extends InterstitialProvider implements NotifyingInterface {
    @Override
    public void show(Activity activity, String placementName) {
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public int getName() {
        return 0;
    }

    @Override
    public boolean hasDependencies() {
        return true;
    }

    @Override
    public void providerClicked() {
    }

    @Override
    public void providerClosed(boolean completed) {
    }

    @Override
    public void providerLoaded(boolean loaded, String message) {
    }

    @Override
    public void providerShowed(String message) {
    }
}
