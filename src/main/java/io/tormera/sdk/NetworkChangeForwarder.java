/*
 * Adapts NetworkObserver to NetworkListenerBridge: each onNetworkChange call hands its boolean,
 * unchanged and on the same thread, to the bridge's onNetworkStateChanged.
 */
package io.tormera.sdk;

public final class NetworkChangeForwarder implements NetworkObserver {

    public final NetworkListenerBridge bridge;

    public NetworkChangeForwarder(NetworkListenerBridge networkListenerBridge) {
        this.bridge = networkListenerBridge;
    }

    @Override
    public final void onNetworkChange(boolean z) {
        this.bridge.onNetworkStateChanged(z);
    }
}
