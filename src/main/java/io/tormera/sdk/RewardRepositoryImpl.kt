/*
 * Stores rewards through a generic DAO, converting each Reward to a StorableReward and back again.
 * Reads go through getAllOrderedByTimestamp, which fetches every row and sorts the rows by
 * timestamp, oldest first, so loadAll and rewards return that order. The suspend methods run in
 * the caller's coroutine, while clear starts its own coroutine on the injected dispatcher.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.storage.database.StorableReward
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RewardRepositoryImpl(
    private val database: GenericDaoBase<StorableReward>,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : RewardRepository {
    override suspend fun store(reward: Reward) {
        logger.d {
            "save - reward = ${reward.id}"
        }
        // The ad type is stored by enum name, which is what AdType.valueOf expects when the row is
        // read back.
        val storableReward = StorableReward(
            reward.id,
            reward.adType.name,
            reward.claimed,
            reward.timestamp,
            reward.clickSource,
            reward.wasInstallOpportunityTracked,
            reward.wasInstallClickTracked,
            reward.advertising,
        )
        database.insert(storableReward)
    }

    override suspend fun rewards(claimed: Boolean): List<Reward> {
        logger.d {
            "rewards - claimed = $claimed"
        }
        // Filtering after the sort keeps the order. For example, claimed rows at timestamps 30 and
        // 20 and an unclaimed row at 10 give [20, 30] for rewards(true).
        return getAllOrderedByTimestamp()
            .filter { it.claimed == claimed }
            .map {
                Reward(
                    id = it.id,
                    adType = AdType.valueOf(it.adType),
                    claimed = it.claimed,
                    timestamp = it.timestamp,
                    advertising = it.advertising,
                    clickSource = it.clickSource,
                    wasInstallOpportunityTracked = it.wasInstallOpportunityTracked,
                    wasInstallClickTracked = it.wasInstallClickTracked,
                )
            }
    }

    override suspend fun loadAll(): List<Reward> {
        return getAllOrderedByTimestamp()
            .map {
                Reward(
                    id = it.id,
                    adType = AdType.valueOf(it.adType),
                    claimed = it.claimed,
                    timestamp = it.timestamp,
                    advertising = it.advertising,
                    clickSource = it.clickSource,
                    wasInstallOpportunityTracked = it.wasInstallOpportunityTracked,
                    wasInstallClickTracked = it.wasInstallClickTracked,
                )
            }
    }

    override suspend fun remove(reward: Reward) {
        logger.d {
            "delete - reward = ${reward.id}"
        }
        // Deletion is keyed on the id alone, so the other fields of the passed reward make no
        // difference.
        database.deleteByIds(listOf(reward.id))
    }

    override suspend fun removeAll(rewards: List<Reward>) {
        logger.d {
            rewards.joinToString {
                it.id
            }
        }
        database.insert(*rewards.map {
            StorableReward(
                it.id,
                it.adType.name,
                it.claimed,
                it.timestamp,
                it.clickSource,
                it.wasInstallOpportunityTracked,
                it.wasInstallClickTracked,
                it.advertising,
            )
        }.toTypedArray())
    }

    /**
     * Returns at once and the delete runs later on the dispatcher, so a read made right after
     * clear may still see the old rows.
     */
    override fun clear() {
        CoroutineScope(dispatcher).launch {
            database.clearAll()
        }
    }

    suspend fun getAllOrderedByTimestamp(): List<StorableReward> {
        return database
            .fetch()
            .sortedWith(RewardTimestampComparator)
    }

    private object RewardTimestampComparator: Comparator<StorableReward> {
        override fun compare(a: StorableReward, b: StorableReward): Int {
            // sortedWith is stable, so rewards with equal timestamps keep the order in which fetch
            // returned them.
            return compareValues(a.timestamp, b.timestamp)
        }
    }
}
