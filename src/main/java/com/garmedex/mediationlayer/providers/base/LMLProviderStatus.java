/*
 * States a provider's ad moves through, including an error state.
 */
package com.garmedex.mediationlayer.providers.base;

public enum LMLProviderStatus {
    NotReady,
    Fetching,
    Ready,
    Playing,
    Error
}
