/*
 * Marks each reward as having had its install opportunity tracked and saves it through the reward
 * DAO, one reward at a time in list order; an empty list does nothing.
 */
package io.tormera.sdk

internal class FireImpressionCoroutine(
    private val events: List<io.tormera.sdk.Reward>,
    private val manager: io.tormera.sdk.AdTrackerBase
) {
    suspend fun run() {
        events.forEach { reward ->
            reward.wasInstallOpportunityTracked = true
            val dao = manager.repository.rewardDao()
            dao.store(reward)
        }
    }
}
