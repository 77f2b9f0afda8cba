package com.garmedex.mediationlayer.mediationadapters.interfaces;

/**
 * A provider whose network reports through one SDK-wide listener, which its manager routes here.
 */
public interface NotifyingInterface {
    void providerClicked();

    void providerClosed(boolean completed);

    void providerLoaded(boolean loaded, String message);

    void providerShowed(String message);
}
