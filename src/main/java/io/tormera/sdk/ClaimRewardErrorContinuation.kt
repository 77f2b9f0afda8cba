/*
 * Reports a reward screen failure with a fresh error that keeps only the original type.
 */
package io.tormera.sdk

internal fun reportRewardScreenFailed(listener: ClaimRewardsListener, error: ClaimRewardError) {
    listener.onRewardScreenFailed(ClaimRewardError(error.type))
}
