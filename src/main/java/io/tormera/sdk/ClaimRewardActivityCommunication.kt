/*
 * Bundles the services, the rewards to claim, the listener, a close callback and an id into one
 * value that can be handed along as a single object.
 */
package io.tormera.sdk

internal data class ClaimRewardActivityCommunication(
    val monitor: BreathMonitor,
    val configProvider: MetaConfig,
    val appStoreManager: RewardAppStoreManager,
    val inAppPurchaseManager: RewardPurchaseManager,
    val appSheetDisplayController: AppSheet,
    val repository: AdRepository,
    val rewardsManager: RewardsManager,
    val rewards: List<Reward>,
    val listener: ClaimRewardsListener,
    val imageLoader: ImageLoader,
    val closed: () -> Unit,
    val id: String
)
