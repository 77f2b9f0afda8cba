/*
 * Syncs ad assets when the monitored state allows it. A listener on the monitor starts a sync each
 * time the app is in the foreground on a connected network. Each sync loads every stored ad, sorts
 * it with DescendingTimeComparator and sends the list through the batch sender. The returned items
 * are saved back to the repository. An atomic flag lets only one sync run at a time. Other
 * triggers are skipped, not queued.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AsyncSynchronizer(
    private val monitor: BreathMonitor,
    private val repository: ItemRepository,
    private val assetLoader: BatchSender2,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : DataSynchronizer {

    private val stateSubscription: Registration = monitor.addListener { state: BreathState ->
        "breath - $state".toString()
        if (state.app.type == AppStateMonitor.State.Type.FOREGROUND &&  state.network.connected) {
            val networkType: NetworkType = state.network.connectionType!!
            // Each qualifying state change launches a new coroutine in a fresh scope on the
            // injected dispatcher.
            CoroutineScope(dispatcher).launch {
                synchronize(this@AsyncSynchronizer, networkType)
            }
        }
    }

    private val syncing = AtomicBoolean(false)

    suspend fun synchronize(synchronizer: AsyncSynchronizer, networkType: NetworkType?) {
        // getAndSet claims the flag in one atomic step, so two launches cannot both pass this
        // check.
        if (networkType == null || synchronizer.syncing.getAndSet(true)) {
            "asyncSynchronize - busy or networkType = $networkType".toString()
        } else {
            try {
                val assets = synchronizer.repository.getAllAds().sortedWith(DescendingTimeComparator())
                val loadedAssets = synchronizer.assetLoader.submitBatch(assets)

                synchronizer.repository.saveItems(loadedAssets)
            } finally {
                // Clearing in finally means a failed or cancelled sync does not block later ones.
                synchronizer.syncing.set(false)
            }
        }
    }

    override  fun start() = monitor.start()

    override  fun stop() = monitor.stop()

    /**
     * Only removes the listener; stopping the monitor is left to stop().
     */
    override  fun release() = stateSubscription.cancelAction.invoke()
}

internal typealias AssetSynchronizer = AsyncSynchronizer
