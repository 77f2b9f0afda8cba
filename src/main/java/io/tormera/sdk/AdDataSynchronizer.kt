/*
 * Keeps stored ads in step with a loader: a subscription made at construction launches a sync
 * whenever a monitor update reports the app in the foreground with a connected network. Each sync
 * reads every ad, orders them by descending score, hands them to the loader and saves what it
 * returns. start and stop only drive the monitor, while release cancels the subscription.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

internal class AdDataSynchronizer(
    private val monitor: BreathMonitor,
    private val repository: ItemRepository, private val dataLoader: ItemSynchronizer<Advertising>,
    private val logger: Logger, private val dispatcher: CoroutineDispatcher
) : DataSynchronizer {

    private val stateSubscription = monitor.subscribe {
        logger.logWarn("breath - $it")
        if (it.app.type == AppStateMonitor.State.Type.FOREGROUND) {
            val state2 = it.network
            if (state2.connected) {
                val networkType = state2.connectionType
                CoroutineScope(dispatcher).launch {
                    asyncSynchronize(networkType)
                }
            }
        }
    }

    private val busy = AtomicBoolean(false)

    suspend fun asyncSynchronize(networkType: NetworkType?) {
        // getAndSet returns the previous flag, so a sync requested while another is running
        // returns at once instead of waiting; a null network type returns before the flag is
        // touched.
        if (networkType == null || busy.getAndSet(true)) {
            logger.logWarn("asyncSynchronize - busy or networkType = $networkType")
            return
        }

        try {
            val items = repository.getAllAds().sortedWith(DescendingScoreComparator())
            val syncedItems = dataLoader.syncItems(items)
            repository.saveItems(syncedItems)
        } finally {
            // Runs even if loading or saving throws, so later monitor updates can sync again.
            busy.set(false)
        }
    }

    override fun start() {
        monitor.start()
    }

    override fun stop() {
        monitor.stop()
    }

    override fun release() {
        stateSubscription.cancelAction()
    }
}

/** The data synchronizer of the ads, under the name of what it is. */
internal fun DataSynchronizer(
    monitor: BreathMonitor,
    repository: ItemRepository,
    dataLoader: ItemSynchronizer<Advertising>,
    logger: Logger,
    dispatcher: CoroutineDispatcher,
): DataSynchronizer = AdDataSynchronizer(monitor, repository, dataLoader, logger, dispatcher)
