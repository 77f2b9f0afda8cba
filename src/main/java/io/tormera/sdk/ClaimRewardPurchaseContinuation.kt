package io.tormera.sdk

internal fun ClaimRewardInAppPurchaseBehaviour.claimRewardPurchase(
    onClaimRewardPurchase: (AdInterface, String, String) -> Unit,
    monetizationResult: MonetizationResult,
) {
    // Assumes a Success result; any other MonetizationResult throws ClassCastException.
    onClaimRewardPurchase(
        adInterface,
        (monetizationResult as MonetizationResult.Success).monetizationId,
        monetizationResult.monetizationToken,
    )
}
