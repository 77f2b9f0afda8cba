/*
 * Runs an in-app purchase for a reward. showAd returns at once and, on a new coroutine, builds
 * product details from the reward's advertising, runs the purchase on the purchase manager's
 * dispatcher and passes the result to onResult.
 */
package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class RewardPurchaseManager(
    logger: Logger,
    repository: AdRepository,
    adTrackerFilter: AdTrackerFilter,
    private val purchaseManager: InAppPurchaseManager,
    ioDispatcher: CoroutineDispatcher,
) : AdTrackerBase(logger, repository, adTrackerFilter, ioDispatcher) {
    override suspend fun showAd(
        reward: Reward,
        activity: Activity,
        onResult: (MonetizationResult) -> Unit,
    ) {
        logger.d { "onMonetizationAction - reward = ${reward.id}" }
        // onResult is called from this coroutine, so it runs on the IO dispatcher rather than on
        // the caller's thread.
        CoroutineScope(ioDispatcher).launch {
            val product = BaseProduct(reward.advertising).toProductDetails()
            // Events raised during the purchase are recorded in the session under the reward's id,
            // ad type and advertising, always as offline, medium priority and with no location.
            val reporter: (AnalyticsEvent) -> Unit = { event ->
                repository.session().showWithSession(
                    analyticEvent = event,
                    adType = reward.adType,
                    advertising = reward.advertising,
                    objectId = reward.id,
                    connectionType = ConnectionType.OFFLINE,
                    location = null,
                    priority = EventPriority.MEDIUM,
                )
            }
            val result = withContext(purchaseManager.ioDispatcher) {
                purchaseManager.purchase(product, reporter, activity)
            }
            logger.d { "onMonetizationAction - result = $result, reward = ${reward.id}" }
            onResult(result)
        }
    }
}
