/*
 * Turns Android connectivity callbacks into updates of a NetworkMonitor's shared state and its
 * observers. Each callback launches a coroutine on the monitor's dispatcher and touches state only
 * while holding the monitor's mutex.
 */
package io.tormera.sdk

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal class NetworkChangeCallback(val monitor: NetworkMonitor) : ConnectivityManager.NetworkCallback() {
    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        CoroutineScope(monitor.dispatcher).launch {
            // The type is computed before taking the lock, so the lock covers only the state
            // change.
            val networkType = monitor.toConnectionType(networkCapabilities)
            monitor.mutex.withLock {
                monitor.logger.d("onCapabilitiesChanged - networkType = $networkType")

                val newState = NetworkMonitor.NetworkState(networkType)
                val wasConnected = monitor.state.isConnected
                // State is replaced only when the connection type differs, for example wifi to
                // cellular.
                if (monitor.state.connectionType != networkType) monitor.state = newState
                // Observers hear only of a disconnected-to-connected change, judged by
                // wasConnected read before the replacement.
                if (!wasConnected) for (callback in monitor.observers.values) callback(newState)
            }
        }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        CoroutineScope(monitor.dispatcher).launch {
            monitor.mutex.withLock {
                val newState = NetworkMonitor.NetworkState(null)
                val wasConnected = monitor.state.isConnected
                monitor.state = newState
                // Observers are told only if the monitor was connected, so a repeated loss stays
                // silent.
                if (wasConnected) for (callback in monitor.observers.values) callback(newState)
            }
        }
    }
}
