package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope

// Reports the completed purchase, then suspends on the presenter's session provider when one is set.
internal class PurchaseFlowContinuation(
    private val onPurchase: (AdContent, String?, String?) -> Unit,
    private val behaviour: ClaimRewardPresenter,
    private val purchaseResult: MonetizationResult,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Only build this with a Success result; any other MonetizationResult makes this cast
        // throw ClassCastException.
        val purchased = purchaseResult as MonetizationResult.Success
        onPurchase.invoke(behaviour.ctaState, purchased.monetizationId, purchased.monetizationToken)

        // Skipped when no session provider is set; the session returned is not used here.
        behaviour.dataSource?.getSession()
    }
}
