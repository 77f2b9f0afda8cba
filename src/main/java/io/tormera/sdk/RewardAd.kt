/*
 * Builds presenter content for a reward: ads with an in-app purchase become BaseProduct, and
 * others become RewardAd keyed by the reward's id.
 */
package io.tormera.sdk

internal class RewardAd(
    val rewardId: String,
    ad: Ad,
) : BaseAd(ad)

internal fun Reward.toPresenter(): AdContent {
    return if (advertising.inAppPurchase != null) {
        BaseProduct(advertising)
    } else {
        @Suppress("RemoveRedundantQualifierName")
        (advertising.targetApp?.let { targetApp -> RewardAd(id, advertising) } ?: throw IllegalStateException())
    }
}
