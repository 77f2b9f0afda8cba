package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PurchaseResultHandler(
    private val owner: PurchaseInteractor,
    private val onComplete: (Any?, Any?, Any?) -> Any?
) : (PurchaseResult) -> Unit {

    override fun invoke(result: PurchaseResult) {
        owner.logger.log("startPurchaseFlowAndGoToNextRewardScreen - result = $result")
        // Every result is logged, but only ResultSuccess continues; the continuation runs in a new
        // scope built from owner.scope.
        if (result is PurchaseResult.ResultSuccess) {
            CoroutineScope(owner.scope).launch(
                block = PurchaseFlowContinuation(onComplete, owner, result, null)
            )
        }
    }
}
