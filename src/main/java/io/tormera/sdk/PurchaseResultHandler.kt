/*
 * Logs every monetization result and, only on Success, continues the purchase flow on a new
 * coroutine that uses the presenter's IO dispatcher.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PurchaseResultHandler(
    private val owner: ClaimRewardPresenter,
    private val onComplete: (AdContent, String?, String?) -> Unit
) : (MonetizationResult) -> Unit {

    override fun invoke(result: MonetizationResult) {
        owner.logger.log("startPurchaseFlowAndGoToNextRewardScreen - result = $result")
        if (result is MonetizationResult.Success) {
            // A new scope is created for each result, and the continuation receives the launched
            // coroutine's scope as its argument.
            CoroutineScope(owner.ioDispatcher).launch {
                PurchaseFlowContinuation(onComplete, owner, result)(this)
            }
        }
    }
}
