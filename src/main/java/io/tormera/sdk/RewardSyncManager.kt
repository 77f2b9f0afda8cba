/*
 * Sends pending events when the app is in the foreground and online. A sync starts from monitor
 * state changes, or, after start, from repository changes using the monitor's current network
 * type. An AtomicBoolean lets only one sync run at a time, and overlapping requests are dropped
 * rather than queued. start and stop ignore repeated calls, and release ends both subscriptions.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RewardSyncManager(
    private val monitor: BreathMonitor,
    private val repository: AdShowController,
    private val tracker: UrlMacroProcessor,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : DataSynchronizer {
    private val running = AtomicBoolean()
    private val isSynchronizing = AtomicBoolean(false)

    /**
     * This subscription is made at construction, before start. Only a foreground state with a
     * connected network triggers a sync.
     */
    private val stateSubscription = monitor.subscribe {
        logger.d { "breath - $it" }
        val state = it.app.type
        if (state == AppStateMonitor.State.Type.FOREGROUND) {
            if (it.network.isConnected) {
                launchSynchronize(it.network.connectionType)
            }
        }
    }

    private var observerHandle: Registration? = null

    override fun start() {
        logger.d { "start" }
        // getAndSet makes a second start do nothing until stop resets the flag.
        if (running.getAndSet(true)) {
            return
        }
        monitor.start()
        observerHandle = repository.subscribe {
            val networkType = monitor.currentState.network.connectionType

            launchSynchronize(networkType)
        }
    }

    override fun stop() {
        logger.d { "stop" }
        // Calling stop without a prior start does nothing.
        if (!running.getAndSet(false)) {
            return
        }
        monitor.stop()
        observerHandle?.block?.invoke()
    }

    override fun release() {
        logger.d { "release" }
        stateSubscription.cancel()
        observerHandle?.block?.invoke()
    }

    private fun launchSynchronize(networkType: NetworkType?) {
        logger.d { "launchSynchronize" }
        CoroutineScope(dispatcher).launch {
            synchronize(networkType)
        }
    }

    suspend fun synchronize(networkType: NetworkType?) {
        logger.d { "asyncSynchronize" }
        // A null network type, or a sync that is already running, ends the call. Otherwise this
        // sets the flag, which is cleared only after dispatch finishes.
        if (networkType == null || isSynchronizing.getAndSet(true)) {
            logger.d { "asyncSynchronize - busy or networkType = $networkType" }
            return
        }
        val events = repository.loadPending()
        // Waits for the returned job, if there is one, so the flag stays set until that job
        // completes.
        tracker.dispatch(events)?.join()
        logger.d { "asyncSynchronize - done" }
        isSynchronizing.set(false)
    }
}

internal typealias EventSynchronizer = RewardSyncManager
