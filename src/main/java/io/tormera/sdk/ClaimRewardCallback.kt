/*
 * Turns a monetization result into the next step of the reward flow: a success is reported to the
 * caller with the behaviour's ctaState, and then the behaviour either dismisses its sheet or
 * claims and shows the next reward.
 */
package io.tormera.sdk

internal class ClaimRewardCallback(val callback: (AdContent, String?, String?) -> Unit, val behaviour: ClaimRewardUserAcquisitionBehaviour) :
    (MonetizationResult) -> Unit {
    override fun invoke(result: MonetizationResult) {
        if (result is MonetizationResult.Success) {
            callback(behaviour.ctaState, result.monetizationId, result.monetizationToken)
        }

        // This runs for failures too. While processing, dismissSheet(true) clears the flag and
        // then calls claimAndShowNext itself, so both branches end in a claim.
        if (behaviour.isProcessing.value) {
            behaviour.dismissSheet(true)
        } else {
            behaviour.claimAndShowNext()
        }
    }
}
