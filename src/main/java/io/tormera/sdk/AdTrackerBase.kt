/*
 * Records click and impression analytics for a list of rewards, then lets a subclass show the
 * first reward. Each tracking path picks the rewards not yet tracked and sends one session event
 * for the first of them, carrying the ids of the others. It then saves matching purchase events
 * and stores those rewards with their flag set, on the IO dispatcher. Two in-memory flags let each
 * path run once until flush, and the stored per-reward flags keep a reward from being counted
 * twice after a flush.
 */
package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal abstract class AdTrackerBase(
    internal val logger: Logger,
    internal val repository: AdRepository,
    protected val adTrackerFilter: AdTrackerFilter,
    protected val ioDispatcher: CoroutineDispatcher,
) : AdTracker {
    /**
     * Set by the first click call and cleared only by flush; while it is true, later clicks skip
     * tracking but still show the ad.
     */
    private var wasOnlineClickTracked = false
    private var wasOnlineOpportunityTracked = false

    override suspend fun trackAdClick(
        activity: Activity,
        clickType: AdAction,
        rewards: List<Reward>,
        action: (MonetizationResult) -> Unit,
    ) {
        logger.i("onlineAppStore - wasOnlineClickTracked = $wasOnlineClickTracked")
        // Taken before any tracking, so an empty list throws NoSuchElementException here; callers
        // must pass at least one reward.
        val firstReward = rewards.first()

        if (!wasOnlineClickTracked) {
            // The flag is set before the tracking work, so if that work throws, this tracker does
            // not try again until flush.
            wasOnlineClickTracked = true

            rewards
                .filter { !it.wasInstallClickTracked }
                .takeIf { it.isNotEmpty() }?.let { adNotTrackedRewards ->

                    logger.i(
                        "onlineAppStore - rewards was not clicked tracked: ${
                            adNotTrackedRewards.joinToString { it.id }
                        }"
                    )

                    val clickedReward = adNotTrackedRewards.first()
                    // For untracked rewards A, B and C, A becomes the clicked reward and [B, C]
                    // are attached as event object ids.
                    val eventObjectIds = adNotTrackedRewards.drop(1).map { it.id }
                    val purchaseEventType = EventPriorities.resolvePriority(adTrackerFilter, clickedReward.advertising, PurchaseEventType.REWARD_CLICK)

                    repository.getSession().showWithSession(
                        AnalyticEventMeta.ClaimRewardEvent.factory.claimClicked(clickType, eventObjectIds),
                        clickedReward.adType,
                        clickedReward.advertising,
                        clickedReward.id,
                        ConnectionType.OFFLINE,
                        clickedReward.clickSource,
                        purchaseEventType
                    )

                    repository.getEventRepository().save(
                        PurchaseEventType.REWARD_CLICK,
                        clickedReward.adType,
                        clickedReward.advertising,
                        clickedReward.id,
                        ConnectionType.OFFLINE,
                        clickedReward.clickSource
                    )

                    withContext(ioDispatcher) {
                        // Storing the flag makes later calls filter these rewards out even after
                        // flush resets the in-memory gate.
                        repository.markClickTracked(adNotTrackedRewards)
                    }
                }
        }

        // Runs on every call, whether or not tracking happened, with the first reward of the input
        // list rather than of the untracked subset.
        showAd(firstReward, activity, action)
    }

    abstract suspend fun showAd(currentAd: Reward, activity: Activity, action: (MonetizationResult) -> Unit)

    override suspend fun trackAdOpportunity(rewards: List<Reward>) {
        logger.i("onlineAppStoreOpportunity - wasOnlineOpportunityTracked = $wasOnlineOpportunityTracked")

        if (wasOnlineOpportunityTracked)
            return

        wasOnlineOpportunityTracked = true

        val notTrackedRewards = rewards.filter { !it.wasInstallOpportunityTracked }
        if (notTrackedRewards.isEmpty())
            return

        logger.i(
            "onlineAppStoreOpportunity - rewards was not impression tracked: ${
                notTrackedRewards.joinToString { it.id }
            }"
        )

        val firstReward = notTrackedRewards.first()
        // With untracked X and Y, X is reported and combinedAdIds is [Y]; with X alone the list is
        // empty.
        val combinedAdIds = notTrackedRewards.drop(1).map { it.id }
        val purchaseEventType = EventPriorities.resolvePriority(adTrackerFilter, firstReward.advertising, PurchaseEventType.IMPRESSION)

        val session = repository.getSession()
        // The ids of the other shown rewards are only attached when there are any
        val impressionEvent = if (combinedAdIds.isNotEmpty()) {
            AnalyticEventMeta("show_impression", stringListPayload = mapOf("event_object_ids" to combinedAdIds))
        } else {
            AnalyticEventMeta("show_impression")
        }
        session.showWithSession(
            impressionEvent,
            firstReward.adType,
            firstReward.advertising,
            firstReward.id,
            ConnectionType.OFFLINE,
            null,
            purchaseEventType
        )

        // Two purchase events, IMPRESSION and REWARD_IMPRESSION, are saved for the same reward.
        repository.getEventRepository().save(
            PurchaseEventType.IMPRESSION,
            firstReward.adType,
            firstReward.advertising,
            firstReward.id,
            ConnectionType.OFFLINE
        )
        repository.getEventRepository().save(
            PurchaseEventType.REWARD_IMPRESSION,
            firstReward.adType,
            firstReward.advertising,
            firstReward.id,
            ConnectionType.OFFLINE
        )

        withContext(ioDispatcher) {
            // Marks every untracked reward, not just the reported one, so none of them is counted
            // again.
            repository.markImpressionTracked(notTrackedRewards)
        }
    }

    /**
     * Only the in-memory gates are reset; rewards already marked in the store stay filtered out.
     */
    override fun flush() {
        logger.i("flush")
        wasOnlineClickTracked = false
        wasOnlineOpportunityTracked = false
    }
}

/** Stores the rewards with their click or impression tracked, so they are not tracked again. */
private suspend fun AdRepository.markClickTracked(rewards: List<Reward>) =
    rewards.forEach { it.wasInstallClickTracked = true; getAdStore().store(it) }

private suspend fun AdRepository.markImpressionTracked(rewards: List<Reward>) =
    rewards.forEach { it.wasInstallOpportunityTracked = true; getAdStore().store(it) }
