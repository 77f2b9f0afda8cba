package io.tormera.sdk

class ClaimRewardIllegalStateHandler(
    private val session: AdSession,
    private val error: ClaimRewardError,
    private val rewardRepository: AdStore
) {
    suspend fun handle() {
        session.showAd(
            settings = ClaimRewardEvent.factory.create(error),
            connectionType = CellularEvent.ConnectionType.OFFLINE
        )
        // Only the first record returned is marked claimed and tracked; an empty result leaves the
        // store unchanged.
        rewardRepository.updateFlag(false).firstOrNull()?.let {
            it.claimed = true
            it.wasInstallOpportunityTracked = true
            rewardRepository.store(it)
        }
    }
}
