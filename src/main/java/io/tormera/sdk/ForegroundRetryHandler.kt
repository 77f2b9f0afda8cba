/*
 * Reacts to app-state events. When the app is in the foreground with a connected network, it runs
 * the owner's pending calls on the owner's IO dispatcher, then runs them again ten seconds later
 * with the same callback.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

internal class ForegroundRetryHandler(
    private val owner: BillingClientWrapper,
    private val action: CompletionCallback
) : (AppStateEvent) -> Unit {

    override fun invoke(event: AppStateEvent) {
        if (event.app.type == AppStateMonitor.State.Type.FOREGROUND && event.network.connected) {
            CoroutineScope(owner.ioDispatcher).launch {
                owner.processPendingCalls(action)
                delay(10.seconds.inWholeMilliseconds)
                owner.processPendingCalls(action)
            }
        }
    }
}
