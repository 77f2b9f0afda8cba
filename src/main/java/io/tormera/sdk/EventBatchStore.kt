package io.tormera.sdk

import android.app.Activity

/**
 * The once-only click and impression tracking of the rewards a screen shows (AdTrackerBase).
 * flush re-arms it; saveBatch tracks the impression of the rewards shown now.
 */
internal interface EventBatchStore {

    fun flush()

    suspend fun saveBatch(batch: List<Reward>) = trackAdOpportunity(batch)

    suspend fun trackAdOpportunity(rewards: List<Reward>)

    suspend fun trackAdClick(activity: Activity, clickType: AdAction, rewards: List<Reward>, action: (MonetizationResult) -> Unit)
}

internal typealias AdTracker = EventBatchStore
