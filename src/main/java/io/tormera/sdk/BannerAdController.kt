package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Adds banner storage on top of the base controller; every other dependency passes straight
 * through.
 */
class BannerAdController(
    val bannerStorage: BannerStorage,
    monitor: BreathMonitor,
    rewardsManager: RewardsManager,
    configProvider: MetaConfig,
    ad: TormeraAdImpl,
    ioDispatcher: CoroutineDispatcher,
    mainDispatcher: CoroutineDispatcher
) : AdController(
    monitor,
    rewardsManager,
    configProvider,
    ad,
    ioDispatcher,
    mainDispatcher
)
