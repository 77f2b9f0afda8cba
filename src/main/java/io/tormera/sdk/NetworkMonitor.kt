/*
 * Holds the SDK's latest network state and maps ConnectivityManager capabilities to a NetworkType.
 * A state counts as connected exactly when its connectionType is non-null, and every alias in
 * State reduces to that. The lateinit state and connectivityManager must be assigned before
 * getState, currentState or stopMonitoring are used, because reading an unset lateinit throws.
 */
package io.tormera.sdk

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex

internal class NetworkMonitor(
    val logger: Logger,
    val dispatcher: CoroutineDispatcher,
) : CallbackRegistry<NetworkMonitor.State>(logger) {

    data class State(
        val connectionType: NetworkType?
    ) {
        val connected
            get() = connectionType != null
        val isConnected get() = connected
        val available get() = connected
        val isAvailable get() = connected
        val type get() = connectionType
    }

    companion object {
        fun NetworkState(connectionType: NetworkType?) = State(connectionType)
    }

    private val stateLock = Mutex()
    val mutex get() = stateLock
    lateinit var state: State
    var networkCallback: ConnectivityManager.NetworkCallback? = null
    lateinit var connectivityManager: ConnectivityManager
    lateinit var networkRequest: NetworkRequest

    internal fun getState() = state

    /**
     * Transports are checked in the order Wi-Fi, cellular, Ethernet, so a network with both Wi-Fi
     * and cellular reports WIFI. Any other transport gives UNKNOWN, which still counts as
     * connected; null capabilities give null.
     */
    fun toConnectionType(networkCapabilities: NetworkCapabilities?): NetworkType? {
        return when {
            networkCapabilities == null -> null

            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
            else -> NetworkType.UNKNOWN
        }
    }

    /**
     * Any exception, including an unset connectivityManager, is logged and returns null, so a
     * failed query reads as offline.
     */
    fun getActiveConnectionType(): NetworkType? = try {
        toConnectionType(
            connectivityManager.activeNetwork?.let { activeNetwork ->
                connectivityManager.getNetworkCapabilities(activeNetwork)
            }
        )
    } catch (exc: Exception) {
        logger.d { "getActiveConnectionType - failed: $exc" }
        null
    }

    fun currentNetworkType() = getActiveConnectionType()
    @get:JvmName("activeConnectionTypeValue")
    val activeConnectionType get() = getActiveConnectionType()

    val currentState get() = state

    override fun stopMonitoring() {
        logger.d { "stopMonitoring" }
        // With no stored callback this returns early, so a second call after unregistering does
        // nothing.
        val callback = this.networkCallback ?: return
        connectivityManager.unregisterNetworkCallback(callback)
        networkCallback = null
    }
}

internal typealias NetworkStateCallback = NetworkChangeCallback
