/*
 * Applies a claim-reward event by passing its state's enabled flag to updateEnabled.
 */
package io.tormera.sdk

internal suspend fun ClaimRewardViewModel.claimRewardCoroutine(event: ClaimRewardViewModel.Event) {
    updateEnabled(event.state.enabled)
}
