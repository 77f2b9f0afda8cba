/*
 * Uploads the session repository's preloaded items to every tracker when the app is in the
 * foreground with a network connection. A sync also runs when the observer that start attaches to
 * the repository fires. The monitor listener is registered at construction, so it is not removed
 * by stop, only by release. Each sync runs in a new coroutine on the given dispatcher. The
 * asyncSync flag lets one sync run at a time and drops overlapping requests instead of queuing
 * them.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EventTrackingController(
  private val monitor: BreathMonitor,
  private val repository: AdSession,
  private val trackers: List<ListUploader>,
  private val logger: Logger,
  private val dispatcher: CoroutineDispatcher
) : DataSynchronizer {

  private val started = AtomicBoolean(false)
  private val asyncSync: AtomicBoolean = AtomicBoolean(false)
  private var pendingJob: ActionWrapper? = null

  private val stateSubscription =
    monitor.addListener { state ->
      logger.d("breath - $state")
      if (state.app.type == AppStateMonitor.State.Type.FOREGROUND) {
        if (state.network.connected) {
          launchSync(state.network.connectionType)
        }
      }
    }

  override fun start() {
    logger.d()
    // getAndSet makes start run once: a second call before stop returns without starting the
    // monitor or attaching again.
    if (started.getAndSet(true)) return
    monitor.start()
    pendingJob = repository.attach(observer = {
      launchSync(monitor.currentState.network.connectionType)
    })
  }

  override fun stop() {
    logger.d()
    // Only a started controller stops, so a stop without a prior start does nothing.
    if (!started.getAndSet(false)) return
    monitor.stop()
    pendingJob?.block()
  }

  override fun release() {
    logger.d()
    stateSubscription.cancelAction()
    pendingJob?.block()
  }

  private fun launchSync(networkType: NetworkType?) {
    logger.d()
    CoroutineScope(dispatcher).launch {
      synchronize(networkType)
    }
  }

  suspend fun synchronize(networkType: NetworkType?) {
    logger.d()
    // An unknown network type or a sync that is already running skips this request, and it is not
    // retried.
    if (networkType == null || asyncSync.getAndSet(true)) {
      logger.d("asyncSynchronize - busy or networkType = $networkType")
      return
    }

    val items = repository.preload()
    trackers.forEach { it.uploadBatch(items) }

    logger.d()
    // Cleared only after every tracker has been handed the batch, so the next sync can begin.
    asyncSync.set(false)
  }
}

internal typealias AnalyticsSynchronizer = EventTrackingController
