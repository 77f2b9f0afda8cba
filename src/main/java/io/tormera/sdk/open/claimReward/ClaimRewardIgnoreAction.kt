package io.tormera.sdk.open.claimReward

import io.tormera.sdk.ClaimRewardEvent

/**
 * Drops every ClaimRewardEvent. It is an object, so one shared instance serves all callers.
 */
internal object ClaimRewardIgnoreAction : (ClaimRewardEvent) -> Unit {
    override fun invoke(event: ClaimRewardEvent) {
        // no-op
    }
}
