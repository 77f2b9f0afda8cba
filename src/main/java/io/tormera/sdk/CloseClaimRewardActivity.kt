package io.tormera.sdk

import io.tormera.sdk.open.claimReward.ClaimRewardActivity
import kotlinx.coroutines.delay

/**
 * Handles activity close logic with a small delay
 *
 * @param activity Reference to the activity being closed
 */
internal class CloseClaimRewardActivity(
    private val activity: ClaimRewardActivity
) {
    /**
     * Emits false to the activity's visibility flow, waits 300 ms and finishes the activity
     */
    suspend fun close() {
        activity.visibilityFlow.emit(false)
        // emit suspends until it is delivered, so finish always runs at least 300 ms after the
        // hidden state is sent.
        delay(300L)
        activity.finish()
    }
}
