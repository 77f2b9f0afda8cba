/*
 * Handles a failed reward claim: reports the failure through the session as an offline
 * claim-failed event, then marks the first unclaimed stored reward as claimed and tracked; with no
 * unclaimed reward nothing is stored.
 */
package io.tormera.sdk

internal class ClaimRewardIllegalStateHandler(
    private val session: AdSession,
    private val error: ClaimRewardError,
    private val rewardRepository: AdStore
) {
    suspend fun handle() {
        session.showAd(
            analyticEvent = AnalyticEventMeta.ClaimRewardEvent.factory.claimRewardFailed(error),
            connectionType = ConnectionType.OFFLINE
        )
        rewardRepository.rewards(claimed = false).firstOrNull()?.let {
            it.claimed = true
            it.wasInstallOpportunityTracked = true
            rewardRepository.store(it)
        }
    }
}
