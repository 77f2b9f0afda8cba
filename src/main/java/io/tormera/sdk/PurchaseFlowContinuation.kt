package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope

// Reports the completed purchase, then suspends on the presenter's session provider when one is set.
internal class PurchaseFlowContinuation(
    private val onPurchase: (CtaButtonState, Any?, Any?) -> Unit,
    private val behaviour: ClaimRewardPresenter,
    private val purchaseResult: MonetizationResult,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Only build this with a Purchased result; any other MonetizationResult makes this cast
        // throw ClassCastException.
        val purchased = purchaseResult as MonetizationResult.Purchased
        onPurchase.invoke(behaviour.ctaButtonState, purchased.purchase, purchased.details)

        // Skipped when no session provider is set; the session returned is not used here.
        behaviour.sessionProvider?.getSession()
    }
}
