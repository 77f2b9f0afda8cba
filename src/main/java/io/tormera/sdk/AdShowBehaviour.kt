/*
 * Builds an AdController around a ShowListener and passes the monitor, rewards manager, config, ad
 * and both dispatchers to the base class unchanged.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher

internal class AdShowBehaviour(
    val listener: ShowListener,
    monitor: BreathMonitor,
    rewardsManager: RewardsManager,
    configProvider: MetaConfig,
    ad: TormeraAdImpl,
    ioDispatcher: CoroutineDispatcher,
    mainDispatcher: CoroutineDispatcher,
) : AdController(
    monitor = monitor,
    rewardsManager = rewardsManager,
    configProvider = configProvider,
    ad = ad,
    ioDispatcher = ioDispatcher,
    mainDispatcher = mainDispatcher,
)
