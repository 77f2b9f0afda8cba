/*
 * Suspending access to stored rewards: load all of them or only those matching a claimed flag,
 * store one, or remove one or a list.
 */
package io.tormera.sdk

/**
 * Persistence for Reward entries.
 */
internal interface AdStore : SdkComponent {

    suspend fun loadAll(): List<Reward>

    suspend fun remove(reward: Reward)

    suspend fun removeAll(rewards: List<Reward>)

    suspend fun store(reward: Reward)

    suspend fun rewards(claimed: Boolean): List<Reward>
}

internal typealias RewardRepository = AdStore
