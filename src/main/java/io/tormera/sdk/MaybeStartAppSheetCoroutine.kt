/*
 * An extension on the claim-reward behaviour whose only step cancels the countdown.
 */
package io.tormera.sdk

internal suspend fun ClaimRewardUserAcquisitionBehaviour.maybeStartAppSheet() {
    cancelCountdown()
}
