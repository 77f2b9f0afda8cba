package io.tormera.sdk;

/**
 * The host's side of the network observer (the game's script implements it): told each change of
 * connectivity that NetworkChangeForwarder receives.
 */
public interface NetworkListenerBridge {
    void onNetworkStateChanged(boolean isConnected);
}
