package io.tormera.sdk

import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.annotation.UiThread
import com.safedk.android.utils.Logger
import io.tormera.sdk.open.claimReward.ClaimRewardActivity
import kotlinx.coroutines.Dispatchers
import java.util.UUID

/**
 * This class is responsible for the bulk operation of managing the claim reward activity
 * @property monitor Used to check internet connectivity before showing the claim reward screen
 * @property repository Passed to the reward managers and used to track analytics events
 * @property rewardsManager Provides the user's rewards
 * @property appSheetDisplayController Controls the app sheet shown from the claim reward screen
 * @property configProvider Provides configuration to the claim reward screen
 * @property imageLoader Used to load images related to claiming rewards
 * @property adTrackerFilter Passed to the reward managers
 * @property appStore Used by the app store reward manager
 * @property inAppPurchaseManager Used by the purchase reward manager
 * @property logger Standard logging
 *
 */
internal class ClaimRewardController constructor(
    private val monitor: BreathMonitor,
    private val repository: AdRepository,
    private val rewardsManager: RewardsManager,
    private val appSheetDisplayController: AppSheet,
    private val configProvider: ConfigProvider,
    private val imageLoader: ImageLoader,
    private val adTrackerFilter: AdTrackerFilter,
    private val appStore: AppStore,
    private val inAppPurchaseManager: InAppPurchaseManager,
    private val logger: TaggedLogger,
) {

    @UiThread
    suspend fun claimReward(activity: Activity, listener: ClaimRewardsListener, callback: () -> Unit) {
        if (!monitor.currentState.network.isConnected) {
            throw ClaimRewardError(ClaimRewardError.Type.NO_CONNECTION)
        }

        val rewards = rewardsManager.rewards()
        val unclaimedRewards = rewards.filter { !it.claimed }
        if (unclaimedRewards.isEmpty()) {
            throw ClaimRewardError(ClaimRewardError.Type.NO_UNCLAIMED_REWARDS)
        }

        // Only unclaimed rewards reach the screen, in the order set by NullableFirstComparator.
        val sortedUnclaimedRewards = unclaimedRewards.sortedWith(NullableFirstComparator<Reward>())

        val rewardAppStoreManager = RewardAppStoreManager(
            TagLogger(ClassNames.simpleNameOf(RewardAppStoreManager::class.java)),
            repository,
            adTrackerFilter,
            appStore,
            Dispatchers.IO,
            Dispatchers.Main
        )
        val rewardPurchaseManager = RewardPurchaseManager(
            TagLogger(
                ClassNames.simpleNameOf(RewardPurchaseManager::class.java)
            ), repository, adTrackerFilter, inAppPurchaseManager, Dispatchers.IO
        )

        // This random id is both the registry key and the intent extra, so the screen and its
        // communication object share one value.
        val id = UUID.randomUUID().toString()
        val communication = ClaimRewardActivityCommunication(
            monitor,
            configProvider,
            rewardAppStoreManager,
            rewardPurchaseManager,
            appSheetDisplayController,
            repository,
            rewardsManager,
            sortedUnclaimedRewards,
            listener,
            imageLoader,
            callback,
            id
        )
        val communications = CommunicationRegistry.communications
        // A second entry with the same id is refused rather than overwritten.
        if (communications.containsKey(communication.id)) {
            throw IllegalStateException("Claim reward screen already showing")
        }
        communications[communication.id] = communication

        // The success event, listener callback and activity start all happen only after the
        // communication is registered.
        repository.analytics().track(AnalyticEventMeta.ClaimRewardEvent.crSuccess, rewardSource = EventExtras.OFFLINE)

        listener.onRewardScreenShown()
        val showClaimRewardActivityIntent = Intent(activity, ClaimRewardActivity::class.java)
        showClaimRewardActivityIntent.putExtra("CLAIM_REWARD_ID_INTENT_KEY", id)
        // On API 30 and above this extra holds the calling window's cutout mode, and below 30 it
        // is null.
        showClaimRewardActivityIntent.putExtra(
            "pAOKCM",
            if (Build.VERSION.SDK_INT >= 30) activity.getWindow()?.attributes?.layoutInDisplayCutoutMode else null
        )
        // The orientation helper adjusts the intent before the activity starts.
        with(OrientationActivity) { showClaimRewardActivityIntent.putOrientationExtra(activity) }
        safeDkStartActivity(activity, showClaimRewardActivityIntent)
    }

    /** The reward screen presented for the SDK's entry point (TormeraAds). */
    suspend fun present(activity: Activity, listener: ClaimRewardsListener, callback: () -> Unit) =
        claimReward(activity, listener, callback)

    companion object {
        // Logs the call for SafeDK before starting the activity
        @JvmStatic
        fun safeDkStartActivity(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            // The log line is written even when the intent is null, but nothing is started.
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }
    }
}
