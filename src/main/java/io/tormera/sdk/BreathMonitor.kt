/*
 * Merges network and app-state changes into one BreathState snapshot and passes it to registered
 * observers. The constructor subscribes to both monitors. Each callback rebuilds currentState,
 * tagging it with the source that triggered it and pairing it with the other monitor's latest
 * state. It then logs an analytics event with the time since the last change of that kind and
 * invokes every observer. start() makes the monitors emit: it registers the network callback,
 * launches app-state observation and starts the battery monitor. stop() halts all three.
 */
package io.tormera.sdk

import android.os.SystemClock
import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal data class BreathMonitor(
    val initializeTime: Long,
    val batteryMonitor: BatteryMonitor,
    val networkMonitor: NetworkMonitor,
    val appStateMonitor: AppStateMonitor,
    val analytics: AdSession,
    val logger: Logger,
) : CallbackRegistry<BreathState>(logger) {

    /**
     * Both timestamps start at initializeTime, so the first interval is the elapsedRealtime value
     * at that event minus initializeTime.
     */
    private var lastNetworkChangeTime = initializeTime
    private var lastAppChangeTime = initializeTime
    lateinit var networkSubscription: Registration
    lateinit var appStateSubscription: Registration

    /**
     * The initial snapshot is attributed to APP and built from whatever states the monitors hold
     * at construction.
     */
    var currentState = BreathState(
        AdSource.APP,
        networkMonitor.state,
        appStateMonitor.state,
    )
        private set

    init {
        networkSubscription = networkMonitor.subscribe { networkState ->
            logger.d("networkState = [$networkState] has been received, old app state = [${appStateMonitor.state}]")

            currentState = BreathState(AdSource.NETWORK, networkState, appStateMonitor.state)

            val current = SystemClock.elapsedRealtime()
            // Example: changes at 5000 ms and 7500 ms log time_since_last_change as 2500.
            val sinceLastChange = current - lastNetworkChangeTime
            lastNetworkChangeTime = current
            // A null connectionType is reported as no_connection.
            analytics.log(
                AnalyticsEvent(
                    "network_state_changed",
                    mapOf(
                        "state" to (networkState.connectionType?.lowerName ?: "no_connection"),
                        "time_since_last_change" to sinceLastChange.toString(),
                    )
                )
            )

            // Observers receive the already updated snapshot, so currentState matches the value
            // they are given.
            observers.values.forEach {
                it(currentState)
            }
        }

        appStateSubscription = appStateMonitor.subscribe { appState ->
            logger.d("appState = [$appState] has been received, old network state = [${networkMonitor.state}]")

            currentState = BreathState(AdSource.APP, networkMonitor.state, appState)

            val current = SystemClock.elapsedRealtime()
            val sinceLastChange = current - lastAppChangeTime
            lastAppChangeTime = current
            analytics.log(
                AnalyticsEvent(
                    "app_state_changed",
                    mapOf(
                        "state" to appState.type.rawValue,
                        "type" to appState.reason.rawValue,
                        "time_since_last_change" to sinceLastChange.toString(),
                    )
                )
            )

            observers.values.forEach {
                it(currentState)
            }
        }
    }

    fun start() {
        // Network monitoring is only registered once
        if (networkMonitor.networkCallback == null) {
            networkMonitor.logger.d("start")
            // State is seeded from the current network type before the callback is registered, so
            // it reflects the network before any callback arrives.
            networkMonitor.state = NetworkMonitor.NetworkState(networkMonitor.currentNetworkType())
            networkMonitor.logger.d("start - state = ${networkMonitor.state}")
            networkMonitor.networkCallback = NetworkStateCallback(networkMonitor)
            networkMonitor.connectivityManager.requestNetwork(
                networkMonitor.networkRequest,
                networkMonitor.networkCallback!!,
            )
        }
        // App-state observation suspends, so it runs in a fresh scope on the monitor's dispatcher;
        // the launched job is not kept.
        CoroutineScope(appStateMonitor.dispatcher).launch {
            appStateMonitor.observeAppState()
        }
        batteryMonitor.start()
    }

    /**
     * Stops all three monitors; the subscriptions made in init stay registered.
     */
    fun stop() {
        networkMonitor.stopMonitoring()
        appStateMonitor.stop()
        batteryMonitor.stop()
    }

}
