/*
 * Keeps an in-memory list of rewards that mirrors AdStore, with every read and swap guarded by one
 * mutex. A monitor subscription triggers a background refresh whenever the app is foregrounded
 * with network available. Saving, deleting and claiming write to the repository first and then
 * call updateRewards. Depending on configuration, updateRewards either reloads the cache and
 * passes the unclaimed rewards to AppSheet, or clears both memory and storage.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class RewardsManager(
    monitor: BreathMonitor,
    private val repository: AdStore,
    private val adAssetCacheCleaner: EventStore,
    private val appSheet: AppSheet,
    private val configProvider: MetaConfig,
    val logger
: Logger,
    private val ioDispatcher: CoroutineDispatcher,
) {

    /**
     * rewards() and preloadUnclaimedRewardsAppSheet copy the list under this lock instead of
     * handing out the shared reference.
     */
    private val mutex = Mutex()
    var rewards: List<Reward> = emptyList()
    /**
     * Each qualifying state launches the refresh in a new scope on ioDispatcher, so the callback
     * returns without waiting for storage.
     */
    val monitorSubscription = monitor.subscribe {
        if (
            it.app.type == AppStateMonitor.State.Type.FOREGROUND &&
            it.network.connected
        ) {
            CoroutineScope(ioDispatcher)
                .launch { updateCache() }
        }
    }

    init {
        // Property initializers run in declaration order before this block, so the subscription
        // above is already registered when the monitor starts.
        monitor.start()
    }

    suspend fun deleteReward(reward: Reward) {
        repository.remove(reward)
        adAssetCacheCleaner.getItems()
        updateRewards()
    }

    suspend fun saveReward(reward: Reward) {
        // When auto-close is disabled nothing is stored or refreshed.
        if (!configProvider.isAutoCloseEnabled) return
        repository.store(reward)
        updateRewards()
    }

    suspend fun rewards(): List<Reward> {
        mutex.withLock {
            return rewards.toList()
        }
    }

    suspend fun updateCache(): Boolean {
        // Storage is read and the list swapped under the same lock, so refreshes apply in order.
        val rewardsFromDb = mutex.withLock {
            repository.loadAll().also { rewards = it }
        }
        // An empty store yields false, so updateRewards skips preloading, but the cache has still
        // been replaced with the empty list.
        if (rewardsFromDb.isEmpty()) {
            return false
        }
        return true
    }

    suspend fun updateRewards() {
        // Only an explicit false fails this check. For example, with auto-close on and
        // metaSettings null, the refresh path is taken.
        if (configProvider.isAutoCloseEnabled &&
            configProvider.metaSettings?.playbackOfflineEnabled != false
        ) {
            val updated = updateCache()
            if (!updated) {
                return
            }
            preloadUnclaimedRewardsAppSheet()
        } else {
            deleteAllRewards()
            return
        }
    }

    suspend fun claimMultiple(items: List<Reward>) {
        // Ids of the rewards being claimed, as used for logging
        items.joinToString(transform = RewardIdSelector)
        if (!configProvider.isAutoCloseEnabled) return

        // Each reward is flagged claimed and stored individually before the asset cache is
        // cleaned.
        items.forEach {
            it.claimed = true
            repository.store(it)
        }

        adAssetCacheCleaner.deleteItems(items)
        adAssetCacheCleaner.getItems()

        updateRewards()
    }

    suspend fun preloadUnclaimedRewardsAppSheet() {
        // The list is copied under the lock, then filtered and handed to AppSheet outside it, so
        // the mutex is not held during the callback.
        val rewardsCopy = mutex.withLock { rewards.toList() }
        val unclaimed = rewardsCopy.filter { !it.claimed }
        appSheet.onRewardsLoaded(unclaimed)
    }

    suspend fun deleteAllRewards() {
        mutex.withLock {
            rewards = emptyList()
        }
        repository.clear()
        adAssetCacheCleaner.getItems()
    }
}
