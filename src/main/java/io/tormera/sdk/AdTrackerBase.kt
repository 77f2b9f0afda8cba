package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal abstract class AdTrackerBase(
    protected val logger: Logger,
    protected val repository: AdRepository,
    protected val adTrackerFilter: TrackerFilter,
    protected val ioDispatcher: CoroutineDispatcher,
) : AdTracker {
    /**
     * Each flag limits its kind of tracking to once until flush resets it.
     */
    private var wasOnlineClickTracked = false
    private var wasOnlineOpportunityTracked = false

    override suspend fun trackAdClick(
        activity: Activity,
        clickType: AdClickType,
        rewards: List<Reward>,
        action: (CloseAction) -> Unit,
    ) {
        logger.i("onlineAppStore - wasOnlineClickTracked = $wasOnlineClickTracked")
        // Throws if rewards is empty, so callers must pass at least one.
        val firstReward = rewards.first()

        if (!wasOnlineClickTracked) {
            // Set before the suspending calls, so a second call made while tracking is in progress
            // skips this block.
            wasOnlineClickTracked = true

            rewards
                .filter { !it.wasInstallClickTracked }
                .takeIf { it.isNotEmpty() }?.let { adNotTrackedRewards ->

                    logger.i(
                        "onlineAppStore - rewards was not clicked tracked: ${
                            adNotTrackedRewards.joinToString { it.id }
                        }"
                    )

                    // The first untracked reward is the subject of the event and the rest are
                    // attached by id: untracked [a, b, c] sends a with [b, c].
                    val clickedReward = adNotTrackedRewards.first()
                    val eventObjectIds = adNotTrackedRewards.drop(1).map { it.id }
                    val purchaseEventType = EventPriorities.resolvePriority(adTrackerFilter, clickedReward.advertising, PurchaseEventType.REWARD_CLICK)

                    repository.getSession().trackEvent(
                        ClaimRewardEvent.Factory.create(clickType, eventObjectIds),
                        clickedReward.adType,
                        clickedReward.advertising,
                        clickedReward.id,
                        ConnectionType.OFFLINE,
                        clickedReward.clickSource,
                        purchaseEventType
                    )

                    repository.getEventRepository().trackEvent(
                        PurchaseEventType.REWARD_CLICK,
                        clickedReward.adType,
                        clickedReward.advertising,
                        clickedReward.id,
                        ConnectionType.OFFLINE,
                        clickedReward.clickSource
                    )

                    // Persisting the flag keeps these rewards out of later click tracking, even
                    // after flush.
                    withContext(ioDispatcher) {
                        repository.markClickTracked(adNotTrackedRewards)
                    }
                }
        }

        // Runs whether or not tracking happened this time.
        showAd(firstReward, activity, action)
    }

    abstract suspend fun showAd(currentAd: Reward, activity: Activity, action: (CloseAction) -> Unit)

    override suspend fun trackAdOpportunity(rewards: List<Reward>) {
        logger.i("onlineAppStoreOpportunity - wasOnlineOpportunityTracked = $wasOnlineOpportunityTracked")

        if (wasOnlineOpportunityTracked)
            return

        wasOnlineOpportunityTracked = true

        // Rewards already tracked for impressions are skipped, and if none remain, nothing is
        // sent.
        val notTrackedRewards = rewards.filter { !it.wasImpressionTracked }
        if (notTrackedRewards.isEmpty())
            return

        logger.i(
            "onlineAppStoreOpportunity - rewards was not impression tracked: ${
                notTrackedRewards.joinToString { it.id }
            }"
        )

        val firstReward = notTrackedRewards.first()
        val combinedAdIds = notTrackedRewards.drop(1).map { it.id }
        val purchaseEventType = EventPriorities.resolvePriority(adTrackerFilter, firstReward.advertising, PurchaseEventType.IMPRESSION)

        val session = repository.getSession()
        // The ids of the other shown rewards are only attached when there are any
        val impressionEvent = if (combinedAdIds.isNotEmpty()) {
            ClaimRewardEvent("show_impression", params = mapOf("event_object_ids" to combinedAdIds))
        } else {
            ClaimRewardEvent("show_impression")
        }
        session.trackEvent(
            impressionEvent,
            firstReward.adType,
            firstReward.advertising,
            firstReward.id,
            ConnectionType.OFFLINE,
            null,
            purchaseEventType
        )

        // One opportunity yields three events: the session impression, plus IMPRESSION and
        // REWARD_IMPRESSION in the event repository.
        repository.getEventRepository().trackEvent(
            PurchaseEventType.IMPRESSION,
            firstReward.adType,
            firstReward.advertising,
            firstReward.id,
            ConnectionType.OFFLINE
        )
        repository.getEventRepository().trackEvent(
            PurchaseEventType.REWARD_IMPRESSION,
            firstReward.adType,
            firstReward.advertising,
            firstReward.id,
            ConnectionType.OFFLINE
        )

        withContext(ioDispatcher) {
            repository.markImpressionTracked(notTrackedRewards)
        }
    }

    /**
     * Re-arms both once-only guards for the next show.
     */
    override fun flush() {
        logger.i("flush")
        wasOnlineClickTracked = false
        wasOnlineOpportunityTracked = false
    }
}
