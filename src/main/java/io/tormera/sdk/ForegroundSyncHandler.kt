package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * On each return to the foreground, moves the claim flow to CLAIMING unless a non-IDLE state
 * should be kept.
 */
internal class ForegroundSyncHandler(private val owner: ClaimRewardViewModel) : (AppStateEvent) -> Unit {
    override fun invoke(event: AppStateEvent) {
        owner.logger.d { "breath - $event" }
        if (event.app.type == AppStateMonitor.State.Type.FOREGROUND) {
            CoroutineScope(owner.mainDispatcher).launch {
                val claimState = when {
                    // Coming back from the background always restarts claiming, even over a
                    // non-IDLE state.
                    event.app.previousType == AppStateMonitor.State.Type.BACKGROUND -> {
                        ClaimRewardModuleViewModel.State.CLAIMING
                    }

                    // Otherwise a non-IDLE state is kept as is, and IDLE becomes CLAIMING.
                    owner.readState() != ClaimRewardModuleViewModel.State.IDLE -> {
                        owner.readState()
                    }

                    else -> ClaimRewardModuleViewModel.State.CLAIMING
                }

                owner.onStateUpdated(claimState)
            }
        }
    }
}
