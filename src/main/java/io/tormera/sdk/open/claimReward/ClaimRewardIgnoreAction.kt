package io.tormera.sdk.open.claimReward

import io.tormera.sdk.ClaimRewardError

/**
 * Drops every app sheet event. It is an object, so one shared instance serves all callers.
 */
internal object ClaimRewardIgnoreAction : (ClaimRewardError.Type?) -> Unit {
    override fun invoke(event: ClaimRewardError.Type?) {
        // no-op
    }
}
