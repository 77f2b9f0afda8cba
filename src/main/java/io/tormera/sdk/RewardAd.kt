package io.tormera.sdk

/**
 * Display content comes from BaseAd; only rewardId is added here.
 */
internal class RewardAd(
    val rewardId: String,
    ad: Ad,
) : BaseAd(ad), RewardContent
