/*
 * Tracks impressions and clicks for one ad and opens its store page. trackImpression reports the
 * impression to analytics and to the show controller at most once per instance. openOnlineAppStore
 * does the same for the first click, then always calls launchAppStore. Both events carry a
 * priority resolved from the ad's advertising data for that event type.
 */
package io.tormera.sdk

import android.app.Activity
import java.util.Date

internal abstract class BaseAdEventTracker(
    private val logger: Logger,
    private val repository: AdRepository,
    private val adTrackerFilter: AdTrackerFilter,
    private val ad: TormeraAdImpl
): OnlineMonetizationManager {
    /**
     * launchAppStore and onMonetizationAction default to calling each other, so a subclass must
     * override at least one of them; the other then forwards to that override.
     */
    open fun launchAppStore(
        reward: Reward,
        activity: Activity,
        completion: (MonetizationResult) -> Unit
    ): Unit = onMonetizationAction(reward, activity, completion)

    /** The same action under the name the purchase tracker (AdInAppPurchaseManager) gives it. */
    open fun onMonetizationAction(reward: Reward, activity: Activity, completion: (MonetizationResult) -> Unit): Unit =
        launchAppStore(reward, activity, completion)

    /**
     * These flags live per instance and are set before any reporting, so a second call on the same
     * tracker skips the analytics and show-controller calls.
     */
    private var wasOnlineOpportunityTracked = false

    private var wasOnlineClickTracked = false

    override fun trackImpression() {
        logger.d { "onlineAppStoreOpportunity - wasOnlineOpportunityTracked = $wasOnlineOpportunityTracked" }

        if (wasOnlineOpportunityTracked) return
        wasOnlineOpportunityTracked = true

        val showAd = PurchaseEventType.IMPRESSION
        val resolvedPriority = adTrackerFilter.resolvePriority(ad.advertising, showAd)

        val analyticMeta = run {
            val objectIds = emptyList<String>()
            if (objectIds.isNotEmpty()) {
                AnalyticEventMeta("show_impression", stringListPayload = mapOf("event_object_ids" to objectIds))
            } else {
                AnalyticEventMeta("show_impression")
            }
        }
        repository.analyticsTracker().showAd(analyticMeta, ad, null, null, resolvedPriority)
        repository.showController().track(showAd, ad)
    }

    override fun openOnlineAppStore(
        activity: Activity,
        action: AdAction,
        placement: AdPlacement?,
        completion: (MonetizationResult) -> Unit
    ) {
        logger.d { "onlineAppStore - wasOnlineClickTracked = $wasOnlineClickTracked" }

        // A new Reward is made on every call, stamped with the current time in milliseconds and
        // the given placement, even when the click was already tracked.
        val reward = Reward(ad, false, Date().time, placement)

        if (!wasOnlineClickTracked) {
            wasOnlineClickTracked = true

            val type = PurchaseEventType.REWARD_CLICK
            val resolvedPriority = adTrackerFilter.resolvePriority(ad.advertising, type)

            val analyticMeta = AnalyticEventMeta.ClaimRewardEvent.factory.claimClicked(action, emptyList())
            repository.analyticsTracker().showAd(analyticMeta, ad, null, placement, resolvedPriority)

            repository.showController().track(type, ad, null, placement)
        }


        launchAppStore(reward, activity, completion)

    }
}
