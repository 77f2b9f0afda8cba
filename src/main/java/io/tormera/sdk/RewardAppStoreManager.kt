package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineDispatcher

internal class RewardAppStoreManager(
    val logger: Logger3,
    repository: AdRepository,
    adTrackerFilter: TrackerFilter,
    private val appStore: AppStore,
    ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher
) : AdTrackerBase(logger, repository, adTrackerFilter, ioDispatcher) {

    override suspend fun showAd(reward: Reward, activity: Activity, callback: (MonetizationResult) -> Unit) {
        logger.d(TAG) { "onMonetizationAction - reward = ${reward.id}" }

        // show takes an Activity, so it runs on the main dispatcher. This suspends only until show
        // returns; the result arrives later through the callback.
        withContext(mainDispatcher) {
            val rewardAd = RewardAd(id = reward.id, advertising = reward.advertising)
            appStore.show(rewardAd, activity, RewardCallback(callback, this@RewardAppStoreManager))
        }
    }


}
