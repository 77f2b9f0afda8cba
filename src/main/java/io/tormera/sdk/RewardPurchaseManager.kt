package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class RewardPurchaseManager(
    private val logger: Logger3,
    private val repository: AdRepository,
    adTrackerFilter: TrackerFilter,
    private val purchaseManager: InAppPurchaseManager,
    private val ioDispatcher: CoroutineDispatcher,
) : AdTrackerBase(logger, repository, adTrackerFilter, ioDispatcher) {
    override suspend fun showAd(
        reward: EventRecord,
        activity: Activity,
        onResult: (MonetizationResult) -> Unit,
    ) {
        logger.d { "onMonetizationAction - reward = ${reward.id}" }
        // showAd returns once this is launched; onResult runs later on ioDispatcher, not on the
        // caller's thread.
        CoroutineScope(ioDispatcher).launch {
            val product = RewardProduct(reward.advertising).mapToProductDetails()
            // Each event is recorded into the session as offline, medium priority, with no
            // timestamp.
            val reporter: (AnalyticsEvent) -> Unit = { event ->
                repository.session().showWithSession(
                    event = event,
                    adType = reward.adType,
                    sessionData = reward.advertising,
                    adId = reward.id,
                    connectionType = ConnectionType.OFFLINE,
                    ts = null,
                    priority = EventPriority.MEDIUM,
                )
            }
            // The purchase runs on the purchase manager's own dispatcher; execution then returns
            // to ioDispatcher.
            val result = withContext(purchaseManager.ioDispatcher) {
                purchaseManager.purchase(product, reporter, activity)
            }
            logger.d { "onMonetizationAction - result = $result, reward = ${reward.id}" }
            onResult(result)
        }
    }
}
