/*
 * Runs a reward-claiming screen. It keeps the pending rewards, takes the ad group of the first
 * reward and builds a presenter for it, depending on whether that reward maps to a RewardAd or a
 * BaseProduct. The ViewModel is also the presenters' repository or data source, so they call back
 * into claim, showNext and setEnabled, which update the reward list, the claimed record and the
 * loading flag. The Compose state in uiState and loading drives recomposition, and each Render
 * function passes drawing to the current presenter. rewards and communication are lateinit and
 * must be set before setup, showNext or claim runs.
 */
package io.tormera.sdk

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The dispatchers are constructor parameters, so claim and showNext can run on other dispatchers.
 * The presenters built in setupPresenter are given Dispatchers.Main and Dispatchers.IO directly.
 */
@Suppress("KotlinConstantConditions")
internal class ClaimRewardViewModel(
    internal val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    val logger: Logger = TagLogger(loggerTag(ClaimRewardViewModel::class.java)),
): ViewModel(), ConfigRepository {

    /**
     * While true, showNext returns at once and onStateUpdated does not present a reward again.
     */
    private var finished: Boolean = false

    lateinit var rewards: List<Reward>
    lateinit var communication: ClaimRewardActivityCommunication

    /**
     * Stays null until setupPresenter builds a presenter. While it is null, each Render function
     * draws an empty Box.
     */
    internal var currentPresenter: BaseClaimRewardBehaviour? = null

    var onClose: (() -> Unit)? = null
    private var onDismiss: CallbackRegistry.Registration? = null

    private var waitingForAd: Boolean = false
    private var dismissed: Boolean = false

    /**
     * Besides being shown, its value is the remember key in every Render function, so assigning a
     * different state makes them read currentPresenter again.
     */
    internal val uiState = mutableStateOf<InAppPurchaseDialogState>(
        InAppPurchaseDialogState.Common.Initial
    )
    internal val closed = MutableLiveData<ClaimRewardError?>()
    internal var loading = mutableStateOf(false)
    private var claimed: Boolean = false
    internal val claimedRewards = mutableListOf<Reward>()
    internal val purchasedProducts = mutableListOf<TormeraPurchasedProduct>()

    // The screen's settings and state, set by ClaimRewardActivity
    var closeButtonEnabled = true
    var muted = false
    var closeButtonDelay = 15
    val mutedState = mutableStateOf(false)
    lateinit var networkToken: CallbackRegistry.Registration
    var destroyed = false
    /** A tap anywhere on the card acts as the mini CTA only when the fullscreen CTA is enabled. */
    val visible get() = communication.configProvider.metaSettings?.isFullscreenCtaEnabled ?: false
    var closedByUser = false
    private var moduleState = State.IDLE

    private var retryCount: Int = 0

    /**
     * Returns null when no presenter exists, so a mute change made before setupPresenter is not
     * passed on.
     */
    fun presentAction(muted: Boolean): Unit? {
        return currentPresenter?.setMuted(muted)
    }

    fun dismiss() {
        dismissed = true
        // onClose is cleared after it runs, so repeated dismiss calls invoke it at most once.
        onClose?.invoke()
        onClose = null
    }

    override fun setEnabled(enabled: Boolean) {
        // The flag is inverted: setEnabled(false) sets loading to true, and setEnabled(true) sets
        // it to false.
        loading.value = enabled.not()
    }

    // Keeps only the rewards that belong to the same ad as the first one
    private fun filterByGroup(rewards: List<Reward>): List<Reward> {
        // Rewards are matched by adId against the first element, not by position. For adIds [A, B,
        // A], both A rewards are kept. An empty list gives an empty list.
        val last = rewards.firstOrNull()
            ?: return listOf()

        return rewards.filter {
            it.toPresenter().adId == last.toPresenter().adId
        }
    }

    internal fun canShowAd(): Boolean {
        // Only the monitor's current connectivity flag decides whether an ad may be shown.
        return communication.monitor.currentState.network.isConnected
    }

    /**
     * The order matters. An empty group ends in NoRewards, an offline call ends in Waiting, and
     * only after both checks is a presenter considered.
     */
    internal suspend fun setupPresenter(showAd: Boolean) {
        val group = filterByGroup(rewards)
        if (group.firstOrNull() == null) {
            uiState.value = InAppPurchaseDialogState.Common.NoRewards

            return
        }
        if (showAd.not()) {
            uiState.value = InAppPurchaseDialogState.Common.Waiting

            return
        }

        val state = uiState.value
        // When the state is already Waiting, no new presenter is built, and the existing
        // currentPresenter, if any, is used below.
        if (state !is InAppPurchaseDialogState.Common.Waiting) {
            val reward = group.first().toPresenter()

            // The first reward of the group chooses the behaviour. Any other type makes error
            // throw an IllegalStateException.
            currentPresenter = when (reward) {
                is RewardAd -> {
                    ClaimRewardUserAcquisitionBehaviour(
                        logger = TagLogger(loggerTag(ClaimRewardUserAcquisitionBehaviour::class.java)),
                        appStoreManager = communication.appStoreManager,
                        appSheetDisplayController = communication.appSheetDisplayController as AdScreenHost,
                        monitor = communication.monitor,
                        imageLoader = communication.imageLoader,
                        repository = this,
                        currentRewards = group,
                        allRewards = this.rewards,
                        configProvider = communication.configProvider,
                        mainDispatcher = Dispatchers.Main,
                        ioDispatcher = Dispatchers.IO,
                    )
                }
                is BaseProduct -> {
                    ClaimRewardPresenter(
                        logger = TagLogger(loggerTag(ClaimRewardPresenter::class.java)),
                        inAppPurchaseManager = communication.inAppPurchaseManager,
                        configProvider = communication.configProvider,
                        imageLoader = communication.imageLoader,
                        dataSource = this,
                        currentRewards = group,
                        allRewards = this.rewards,
                        mainDispatcher = Dispatchers.Main,
                    )
                }
                else -> error("Advertising missing monetization action info")
            }
        }

        currentPresenter?.let {
            // uiState is set from the presenter before waitForLoad suspends, so the screen shows
            // that state while loading goes on.
            uiState.value = it.getAdState()
            it.waitForLoad()
        }
    }

    override suspend fun claim(reward: Reward) {
        // Logs on mainDispatcher, does the claim calls on ioDispatcher, then prunes rewards back
        // on mainDispatcher.
        withContext(mainDispatcher) {
            logger.i("claim - launch - ${reward.id}")

            withContext(ioDispatcher) {
                val config = communication
                    .configProvider
                    .getMetaSettings()
                // Missing meta settings count as false, so each reward is then claimed on its own.
                val shouldGroupRewards = config?.claimRewardCombineRewardsEnabled
                    ?: false

                if (shouldGroupRewards.not()) {
                    communication.rewardsManager.logger
                        .i("claim - reward = ${reward.id}")
                    // A one-element list is passed, so both branches use the same claimMultiple
                    // call.
                    communication.rewardsManager.claimMultiple(listOf(reward))
                    claimedRewards.add(reward)
                } else {
                    // Claims every reward of the same ad at once
                    val group = rewards.filter {
                        it.toPresenter().adId == reward.toPresenter().adId
                    }

                    communication.rewardsManager.claimMultiple(group)
                    claimedRewards.addAll(group)
                }
            }
            // Keeps only rewards whose claimed flag is false once the claim calls return. Because
            // of this reassignment, showNext can see an empty list and dismiss.
            rewards = rewards.filter { it.claimed.not() }
        }
    }

    override suspend fun showNext() {
        withContext(mainDispatcher) {
            if (finished) {
                return@withContext
            }

            // With nothing left to claim, the screen closes through dismiss instead of building a
            // presenter.
            if (rewards.isEmpty()) {
                dismiss()
                return@withContext
            }

            val group = filterByGroup(rewards)
            val current = group.firstOrNull()
            // The presenter gets the next reward, or null when the group is empty, before
            // setupPresenter may replace it.
            currentPresenter?.setOptions(current)

            val showAd = canShowAd()
            setupPresenter(showAd = showAd)
        }
    }

    /**
     * Builds a ClaimRewardSetupJob for this ViewModel, calls its invoke operator and returns that
     * result.
     */
    suspend fun setup() = ClaimRewardSetupJob(this)()

    fun setMuted(value: Boolean) = presentAction(value)

    /** The close button: the user closes the screen. */
    fun onCloseClicked() {
        // Set before dismiss, so it is already true while onClose runs.
        closedByUser = true
        dismiss()
    }

    fun readState() = moduleState

    /** Coming back to CLAIMING presents the current reward again, now that it may be online. */
    suspend fun onStateUpdated(state: State) {
        // The new state is stored even when nothing is presented again.
        moduleState = state
        if (state == State.CLAIMING && !finished && rewards.isNotEmpty()) setupPresenter(canShowAd())
    }

    enum class State { IDLE, CLAIMING }

    @Composable
    fun RenderContent(onMiniCTAButtonClick: (AdAction) -> Unit) {
        val key = uiState.value
        // remember keyed on the uiState value reads currentPresenter again only when that value
        // changes. Assigning currentPresenter alone does not cause a new read.
        val presenter = remember(key) { currentPresenter }
        presenter?.RenderContent(onMiniCTAButtonClick)
            ?: Box {}
    }

    @Composable
    fun RenderOverlay(modifier: Modifier, onClaimButtonClick: (AdAction) -> Unit) {
        val key = uiState.value
        val presenter = remember(key) {
            currentPresenter
        }
        // Receives the uiState holder itself, not its value, so the overlay can read later state
        // changes.
        presenter?.RenderOverlay(
            modifier = modifier,
            state = uiState,
            onCTAButtonClick = onClaimButtonClick,
        ) ?: Box {}
    }

    @Composable
    fun RenderButtons(fullscreenUIManager: FullscreenUIManager,
                      onClick: (AdAction) -> Unit, onClose: (AdAction) -> Unit) {
        val key = uiState.value
        val presenter = remember(key) {
            currentPresenter
        }
        presenter?.RenderButtons(fullscreenUIManager, onClick, onClose) ?: Box {}
    }
}
