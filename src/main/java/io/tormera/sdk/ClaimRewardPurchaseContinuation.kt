/*
 * Hands ctaState and the monetization id and token to the purchase callback; monetizationResult
 * must be Success, or the cast throws.
 */
package io.tormera.sdk

internal fun ClaimRewardPresenter.claimRewardPurchase(
    onClaimRewardPurchase: (AdContent, String?, String?) -> Unit,
    monetizationResult: MonetizationResult,
) {
    onClaimRewardPurchase(
        ctaState,
        (monetizationResult as MonetizationResult.Success).monetizationId,
        monetizationResult.monetizationToken,
    )
}
