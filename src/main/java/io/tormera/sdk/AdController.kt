/*
 * Bundles the breath monitor, rewards manager, config provider, ad and IO and main dispatchers
 * into one open holder.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher

internal open class AdController(
    val monitor: BreathMonitor,
    val rewardsManager: RewardsManager,
    val configProvider: ConfigProvider,
    val ad: AdImpl,
    val ioDispatcher: CoroutineDispatcher,
    val mainDispatcher: CoroutineDispatcher,
)
