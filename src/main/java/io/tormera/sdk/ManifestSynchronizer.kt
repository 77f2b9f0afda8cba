package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * ManifestSynchronizer keeps manifest synchronized
 * when the app state or the network state changes
 * while the app is in foreground and the network is available.
 */
internal class ManifestSynchronizer(
    private val interactor: ManifestInteractor,
    private val monitor: BreathMonitor,
    val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : DataSynchronizer {
    /**
     * Set while a fetch runs so that only one manifest fetch is in flight at a time.
     */
    val fetching = AtomicBoolean(false)

    /** Set by the first manifest fetch of the SDK's start. */
    val started = AtomicBoolean(false)

    /** Runs the start's manifest fetch in place, so that its failure reaches the start. */
    val taskRunner = TaskRunner()

    class TaskRunner {
        suspend fun execute(task: suspend () -> Unit) = task()
    }

    /** The start's manifest: the stored one at once, else fetched now. */
    suspend fun fetchManifest() = interactor.initialise {}

    private val stateSubscription = monitor.observeStates { breath ->
        logger.log("breath - $breath")
        // Breaths in background, app-sheet app changes and offline states are logged or dropped;
        // only the remaining ones fetch.
        when {
            breath.app.type == AppStateMonitor.State.Type.BACKGROUND -> Unit
            breath.trigger == AdSource.APP && breath.app.reason == AppStateMonitor.State.Reason.APP_SHEET -> logger.log()
            !breath.network.isAvailable -> logger.log()
            else -> {
                val eventType = when (breath.trigger) {
                    AdSource.APP -> SdkEventType.APP_STATE_CHANGE
                    AdSource.NETWORK -> SdkEventType.NETWORK_STATE_CHANGE
                }
                val networkType = breath.network.type
                logger.log()
                // Each breath launches in a new scope that dispose does not cancel.
                CoroutineScope(dispatcher).launch { asyncFetch(eventType, networkType) }
            }
        }
    }

    override fun start() {
        logger.log()
        monitor.start()
    }

    override fun stop() {
        logger.log()
        monitor.stop()
    }

    override fun release() {
        logger.log()
        stateSubscription.cancel()
    }

    suspend fun asyncFetch(eventType: SdkEventType, networkType: NetworkType?) {
        logger.log("asyncFetch - networkType = $networkType")

        // getAndSet checks and claims the flag in one atomic step; a call during a running fetch
        // returns rather than waiting.
        if (networkType == null || fetching.getAndSet(true)) {
            logger.log("asyncFetch - busy or networkType = $networkType")
            return
        }

        try {
            interactor.fetch(eventType)
        } finally {
            logger.log()
            fetching.set(false)
        }
    }
}
