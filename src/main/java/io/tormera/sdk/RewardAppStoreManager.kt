/*
 * Shows a reward's advertised product through the app store, wrapping the outcome in a
 * RewardCallback so it reaches the caller's callback.
 */
package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineDispatcher

internal class RewardAppStoreManager(
    logger: Logger,
    repository: AdRepository,
    adTrackerFilter: AdTrackerFilter,
    private val appStore: AppStore,
    ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher
) : AdTrackerBase(logger, repository, adTrackerFilter, ioDispatcher) {

    override suspend fun showAd(reward: Reward, activity: Activity, callback: (MonetizationResult) -> Unit) {
        logger.d(TAG) { "onMonetizationAction - reward = ${reward.id}" }

        // openProduct takes an Activity and runs on mainDispatcher, and showAd suspends until it
        // returns.
        withContext(mainDispatcher) {
            val rewardAd = RewardAd(rewardId = reward.id, ad = reward.advertising)
            appStore.openProduct(rewardAd, activity, RewardCallback(callback, this@RewardAppStoreManager))
        }
    }


}
