/*
 * Handles clicks on banner ads. A monetization click moves to the IO dispatcher, records its click
 * source and, when monetization is enabled, marks the click handled and runs the action on the
 * main dispatcher. It then always calls `handleClick`, which under the shared mutex either stores
 * an offline reward or clears it, and sets the provider's ready flag for this ad to match.
 */
package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.Date

internal abstract class BannerBehaviour(context: AdController, logger: Logger) : BaseBehaviour(context, logger) {
    val provider = (context as ProviderHolder).provider

    override fun onMonetizationClick(activity: Activity, action: AdAction, clickSource: AdPlacement, completion: (MonetizationResult) -> Unit) {
        CoroutineScope(ioDispatcher).launch {
            logger.debug("BannerBehaviour.onMonetizationClick: isMonetizationEnabled=$isMonetizationEnabled, clickSource=$clickSource")
            setClickSourceIfAllowed(clickSource)
            if (isMonetizationEnabled) {
                // This is set before `handleClick` runs below, so that call sees the handled click
                // and deletes any stored reward instead of creating one.
                clickHandled.set(true)
                withContext(mainDispatcher) {
                    performAction(activity, action, completion)
                }
            }
            handleClick()
        }
    }

    override suspend fun handleClick(isMonetization: Boolean) {
        // The mutex makes the read of reward and ready state, and the save or delete that follows,
        // one step, so concurrent clicks cannot both save a reward.
        mutex.withLock {
            val isReady = provider.isReady(ad.advertising.adId)
            val clickHandled = clickHandled.get()
            logger.debug("BannerBehaviour.handleClick: isReady=$isReady, clickHandled=$clickHandled, isMonetization=$isMonetization")
            val currentReward = reward
            // A reward is stored only when none exists, the provider is not ready, and the click
            // is neither monetization nor handled. It is removed when one exists and either
            // condition holds, and every other combination changes nothing.
            if (currentReward == null && !isReady && !isMonetization && !clickHandled) {
                // Store an offline reward for this ad until it gets clicked
                val newReward = Reward(ad, false, Date().time, clickSource)
                rewardsManager.saveReward(newReward)
                reward = newReward
                provider.setReady(ad.advertising.adId, true)
            } else if (currentReward != null && (isMonetization || clickHandled)) {
                rewardsManager.deleteReward(currentReward)
                reward = null
                provider.setReady(ad.advertising.adId, false)
            }
        }
    }
}
