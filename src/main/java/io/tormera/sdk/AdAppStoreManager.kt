/*
 * Opens the store page for a rewarded ad and reports the outcome through a callback. It builds a
 * RewardAd from the reward's id and advertising value, then hands it to AppStore. The AppStore
 * callbacks are turned into a MonetizationResult.
 */
package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdAppStoreManager(
    private val logger: Logger,
    repository: AdRepository,
    adTrackerFilter: AdTrackerFilter,
    ad: TormeraAdImpl,
    private val appStore: AppStore,
    private val mainDispatcher: CoroutineDispatcher,
) : BaseAdEventTracker(logger, repository, adTrackerFilter, ad) {
    override fun launchAppStore(
        reward: Reward,
        activity: Activity,
        completion: (MonetizationResult) -> Unit,
    ) {
        logger.d { "onMonetizationAction - reward = ${reward.id}" }
        // The store is opened inside a new coroutine on mainDispatcher, so launchAppStore returns
        // before completion runs.
        CoroutineScope(mainDispatcher).launch {
            val rewardAd = RewardAd(reward.id, reward.advertising)
            appStore.openProduct(rewardAd, activity, object : AdShowCallback {
                // Closing reports nothing: completion is called only from onOpened, with Success,
                // and from onError, with the error text.
                override fun onClosed() {
                }

                override fun onOpened() {
                    completion(MonetizationResult.Success())
                }

                override fun onError(error: String) {
                    completion(MonetizationResult.Error(error))
                }
            })
        }
    }
}
