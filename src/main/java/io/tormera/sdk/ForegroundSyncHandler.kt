/*
 * Logs every breath event, and only in the foreground picks a claim state on the owner's main
 * dispatcher and passes it to onStateUpdated. An APP trigger or an IDLE current state yields
 * CLAIMING, and any other current state is passed back unchanged.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ForegroundSyncHandler(private val owner: ClaimRewardViewModel) : (BreathState) -> Unit {
    override fun invoke(event: BreathState) {
        owner.logger.d { "breath - $event" }
        if (event.app.type == AppStateMonitor.State.Type.FOREGROUND) {
            CoroutineScope(owner.mainDispatcher).launch {
                val claimState = when {
                    event.trigger == AdSource.APP -> {
                        ClaimRewardViewModel.State.CLAIMING
                    }

                    owner.readState() != ClaimRewardViewModel.State.IDLE -> {
                        owner.readState()
                    }

                    else -> ClaimRewardViewModel.State.CLAIMING
                }

                owner.onStateUpdated(claimState)
            }
        }
    }
}
