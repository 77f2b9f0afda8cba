package io.tormera.sdk

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex

internal class NetworkMonitor(
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : CallbackRegistry<NetworkMonitor.State>(logger) {

    data class State(
        val connectionType: NetworkType?
    ) {
        /**
         * True for any detected transport, including UNKNOWN.
         */
        val connected
            get() = connectionType != null
    }

    private val stateLock = Mutex()
    private lateinit var state: State
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private lateinit var connectivityManager: ConnectivityManager
    private lateinit var networkRequest: NetworkRequest

    /**
     * Throws if read before state has been assigned, because state is lateinit.
     */
    internal fun getState() = state

    private fun toConnectionType(networkCapabilities: NetworkCapabilities?): NetworkType? {
        return when {
            networkCapabilities == null -> null

            // Order sets priority: a network with both Wi-Fi and cellular reports WIFI.
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
            else -> NetworkType.UNKNOWN
        }
    }

    /**
     * Any failure, including an unset connectivityManager, yields null, which reads as not
     * connected.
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

    override fun stopMonitoring() {
        logger.d { "stopMonitoring" }
        // Returns early when no callback was ever registered.
        val callback = this.networkCallback ?: return
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
