/*
 * Turns a reward's monetization action into an in-app purchase. It builds product details from the
 * reward's advertising data and runs the purchase in a new coroutine on ioDispatcher. Each
 * completed purchase event is passed to the analytics tracker's showAd with this ad. The purchase
 * result then goes back through completion, which is invoked inside that coroutine.
 */
package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdInAppPurchaseManager(
    private val logger: Logger,
    private val repository: SettingsProvider,
    adTrackerFilter: AdTrackerFilter,
    private val ad: TormeraAdImpl,
    private val purchaseManager: InAppPurchaseManager,
    private val ioDispatcher: CoroutineDispatcher,
) : BaseAdEventTracker(logger, repository, adTrackerFilter, ad) {

    override fun onMonetizationAction(
        reward: Reward,
        activity: Activity,
        completion: (MonetizationResult) -> Unit
    ) {
        logger.log("onMonetizationAction - reward = ${reward.id}")
        // Each call opens a fresh scope on ioDispatcher, so completion is invoked from that
        // coroutine and not from the caller's thread.
        CoroutineScope(ioDispatcher).launch {
            purchaseManager.purchase(
                product = BaseProduct(reward.advertising).toProductDetails(),
                onPurchaseComplete = { event ->
                    repository.analyticsTracker().showAd(event, ad, null)
                },
                activity = activity
            ).apply {
                logger.log("purchase result = $this, reward = ${reward.id}")
                completion.invoke(this)
            }
        }
    }
}
