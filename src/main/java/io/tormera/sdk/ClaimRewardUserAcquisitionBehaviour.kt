/*
 * Drives the claim-reward screen, extending BaseClaimRewardBehaviour. When built, it hands up to
 * two unclaimed rewards, one per ad id, to the AdScreenHost. Once loading finishes and verify is
 * enabled, it starts an AdaptiveTimer whose callback is maybeStartAppSheet. The isProcessing flag
 * links the parts: it shows a spinner on the button, lets RenderButtons compose the host's ad
 * screen, and is mirrored into dataSource.setEnabled. showAd first stops the countdown. It then
 * either opens the sheet through cancelCountdown, or tracks a store click whose
 * ClaimRewardCallback later dismisses the sheet or claims the next reward.
 */
package io.tormera.sdk

import android.app.Activity
import androidx.annotation.VisibleForTesting
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ClaimRewardUserAcquisitionBehaviour(
    logger: Logger,
    private val appStoreManager: RewardAppStoreManager,
    private val appSheetDisplayController: AdScreenHost,
    private val monitor: BreathMonitor,
    imageLoader: ImageLoader,
    configProvider: ConfigProvider,
    repository: ConfigRepository?,
    currentRewards: List<Reward>,
    allRewards: List<Reward>,
    mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher
) : BaseClaimRewardBehaviour(
    appStoreManager, allRewards, configProvider, logger, repository, imageLoader, currentRewards, mainDispatcher
) {
    /**
     * Built once at construction from rewardCount and ctaState. The label resolves its plural
     * string later from a Context and passes rewardCount as both the quantity and the format
     * argument.
     */
    private var state: InAppPurchaseDialogState = InAppPurchaseDialogState.UserAcquisition.ClaimReward(
        rewardCount = rewardCount,
        adId = ctaState.adId,
        image = ctaState.loadImage(imageLoader),
        rewardLabelText = { context ->
            context.resources.getQuantityString(
                R.plurals.claim_rewards_earned,
                rewardCount,
                rewardCount
            )
        },
        onCtaClick = ctaState.onClick,
    )
    /**
     * When true, the button shows loading and RenderButtons composes the ad screen; each change
     * made in this class is also pushed to dataSource.setEnabled.
     */
    val isProcessing = mutableStateOf(false)
    /**
     * Non-null only while a countdown exists. waitForLoad checks it so a second timer is never
     * started, and showAd and cancelCountdown clear it.
     */
    private var countdownTimer: AdaptiveTimer? = null

    override fun getAdState() = state

    init {
        // This runs after the state initializer, so the host receives the rewards as soon as the
        // behaviour is constructed.
        updateRewardsList()
    }

    @VisibleForTesting
    fun dismissSheet(animate: Boolean) {
        // Clearing the flag first means the next line always passes false, which disables the data
        // source.
        isProcessing.value = false
        dataSource?.setEnabled(isProcessing.value)

        // RenderButtons passes false when the host gives no ad screen, so in that case nothing
        // further is claimed.
        if (animate) {
            claimAndShowNext()
        }
    }

    fun claimAndShowNext() {
        // Each call launches on a new scope, so the method returns before the session is saved.
        CoroutineScope(mainDispatcher).launch {
            // currentRewards must not be empty, because first() throws on an empty list inside the
            // coroutine.
            val reward = currentRewards.first()
            dataSource?.saveSession(reward)
            dataSource?.getSession()
        }
    }

    fun updateRewardsList() {
        // Unclaimed rewards from allRewards, one per ad id
        val unclaimedRewards = allRewards.filter { !it.claimed }
        val uniqueRewards = mutableListOf<Reward>()
        val seenAdIds = mutableSetOf<String>()

        for (reward in unclaimedRewards) {
            val adId = reward.toPresenter().adId
            // Set.add returns false for an ad id already seen, so only the first reward per ad id
            // is kept, in allRewards order. Example: ad ids A, A, B, C give A, B, C, and take(2)
            // then keeps A and B.
            if (seenAdIds.add(adId)) {
                uniqueRewards.add(reward)
            }
        }

        // Take up to two unique items
        val newRewards = uniqueRewards.take(2)

        // Hand them to the app sheet controller
        appSheetDisplayController.onRewardsDismissed(newRewards)
    }

    fun cancelCountdown() {
        countdownTimer?.stop()
        countdownTimer = null
        val currentState = monitor.currentState
        // After a cancel, the processing flag follows connectivity: when connected it becomes true
        // and the sheet can render; when offline it stays false.
        isProcessing.value = currentState.network.isConnected
        dataSource?.setEnabled(isProcessing.value)
    }

    override suspend fun waitForLoad() {
        super.waitForLoad()

        // Start the automatic app sheet timer only if enabled and not already running
        if (!configProvider.isVerifyEnabled() || countdownTimer != null) {
            return
        }

        // Delay in seconds from config, or the default
        val claimRewardAutomaticAppSheetDelay =
            (configProvider.getMetaSettings()?.claimRewardAutomaticAppSheetDelay) ?: DEFAULT_CLAIM_REWARD_AUTOMATIC_SHEET_DELAY_SECONDS

        // The configured delay is in seconds, so the default 5 becomes 5000 ms. Multiplying by
        // 1000L produces a Long.
        val timer = AdaptiveTimer(
            claimRewardAutomaticAppSheetDelay * 1000L,
            mainDispatcher,
            ioDispatcher,
            { maybeStartAppSheet() }
        )
        // The timer is stored before it starts, so that showAd or cancelCountdown can stop it
        // later.
        countdownTimer = timer
        timer.start()
    }

    override fun setMuted(muted: Boolean) {
        // This only acts when a countdown exists: muting calls start and unmuting calls stop.
        countdownTimer?.apply {
            when {
                muted -> start()
                else -> stop()
            }
        }
    }

    @Composable
    override fun RenderOverlay(
        modifier: Modifier,
        state: State<InAppPurchaseDialogState>,
        onCTAButtonClick: (AdAction) -> Unit
    ) {
        val context = LocalContext.current
        // The state is remapped only when state.value changes, not on every recomposition.
        val dialogState: ClaimRewardContent = remember(state.value) {
            DialogStateMapper.toDialogModel(state.value, context)
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // An empty text at alpha 0 takes up padded space above the button without being seen,
            // and its test tag lets UI tests find it.
            Text(
                text = "",
                color = MaterialTheme.colors.onSurface,
                modifier = Modifier
                    .padding(10.dp)
                    .alpha(0f)
                    .testTag("emptyButtonUA_ClaimRewardScreen")
            )

            // isProcessing is read during composition, so changing it recomposes the button
            // between its loading and normal looks.
            PGButton(
                modifier = modifier.testTag("claimRewardsButtonUA_ClaimRewardScreen"),
                isLoading = isProcessing.value,
                text = dialogState.buttonText,
                type = ButtonType.PRIMARY,
                onClick = onCTAButtonClick,
            )
        }
    }

    @Suppress("KotlinConstantConditions")
    @Composable
    override fun RenderButtons(
        fullscreenUIManager: FullscreenUIManager,
        onClick: (AdAction) -> Unit,
        onClose: (AdAction) -> Unit
    ) {
        // When not processing, nothing is rendered.
        if (!isProcessing.value) {
            return
        }

        // ctaState is cast to BaseAd, so a ctaState of any other type throws ClassCastException
        // here.
        val showAdScreen = appSheetDisplayController.composeAdScreen(
            screenSource = AdScreenType.CLAIM_REWARD_SCREEN,
            storeProduct = ctaState as BaseAd,
            fullscreenUIManager = fullscreenUIManager,
            onClick = { onClick(AdAction.TAP) },
            onClose = { event ->
                CoroutineScope(Dispatchers.IO).launch {
                    // The close event is ignored, and a ClaimRewardSheetCoroutine built with this
                    // behaviour is invoked on the IO dispatcher.
                    ClaimRewardSheetCoroutine(this@ClaimRewardUserAcquisitionBehaviour)()
                }
            }
        )

        if (showAdScreen != null) {
            showAdScreen()
        } else {
            // The Unit key runs this once per entry into composition. It clears isProcessing,
            // which stops this branch from rendering again.
            LaunchedEffect(Unit) {
                dismissSheet(animate = false)
            }
        }
    }

    override suspend fun showAd(activity: Activity, adAction: AdAction, muted: Boolean, callback: (AdContent, String?, String?) -> Unit) {
        // The pending countdown is stopped and dropped before the decision, so the automatic sheet
        // cannot also fire for this tap.
        countdownTimer?.stop()
        countdownTimer = null

        val isEligible = appSheetDisplayController.isEligible(
            AdScreenType.CLAIM_REWARD_SCREEN,
            ctaState as BaseAd
        )
        // Example: unmuted, not processing and eligible gives true, and cancelCountdown then opens
        // the sheet if online. Muted, processing or ineligible all fall through to the store
        // click.
        val shouldShowPopup = !muted && !isProcessing.value && isEligible
        if (shouldShowPopup) {
            cancelCountdown()
            return
        }

        showLoadingTemporarily(muted)
        // Wrapping the caller's callback means that any result also moves the reward flow forward.
        val newCallback = ClaimRewardCallback(callback, this)
        trackOnlineClick(appStoreManager, activity, adAction, currentRewards, newCallback)
    }

    companion object {
        /**
         * The delay in seconds, used when the meta settings or their delay value are null.
         */
        const val DEFAULT_CLAIM_REWARD_AUTOMATIC_SHEET_DELAY_SECONDS = 5
    }
}
