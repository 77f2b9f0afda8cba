/*
 * Holds the Compose state and timers behind a full-screen ad screen and reacts to playback,
 * lifecycle, app-state and click events. drag reports playback position and fires the quartile
 * analytics in order. close, completeAd, onSkipClick and tryFinishAfterCheck end the ad through
 * refreshState, which starts the close timer, rebuilds productMeta and may start an automatic
 * finish timer. handleAppStateChange and attachTo copy network connectivity into isRewarded, which
 * then selects timer delays, skip-button visibility and which dialog is pending. The lateinit
 * fields, above all communication, fullscreenBehaviour, adPlayer and skipEnabledTimer, must be
 * assigned before these methods run; only onCleared checks that communication is set.
 */
package io.tormera.sdk

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.math.round

internal class AdViewModel(
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel(), ScreenListener {

    val logger = Logger(AdViewModel::class)

    val isCloseDialogShown = mutableStateOf(false)
    val isActionPending = mutableStateOf(false)
    val isErrorShown = mutableStateOf(false)
    var isSkipButtonVisible = mutableStateOf(false)
    var isCloseEnabled = mutableStateOf(false)
    var isSkipAvailable = mutableStateOf(false)
    /**
     * A null value makes toggleMute do nothing until onStart sets a value.
     */
    var isMuted: MutableState<Boolean?> = mutableStateOf(null)
    var isFinished = mutableStateOf(false)
    var isRewarded = mutableStateOf(false)
    var playbackState = mutableStateOf(PlaybackState.PLAYBACK)
    var isMonetizationLoading = mutableStateOf(false)
    val errorEvents = MutableLiveData<ShowError>()
    val isCompletionPending = mutableStateOf(false)
    var playbackProgress = mutableStateOf(0f)
    /**
     * Starts at 1 and only grows, because drag keeps the largest duration it is given.
     */
    var videoDuration = mutableStateOf(1f)
    val isSoundEnabled = MutableStateFlow(false)

    private lateinit var _productMeta: MutableState<ProductMeta>

    lateinit var adId: String
    lateinit var adPlayer: AdMonetization
    lateinit var fullscreenBehaviour: ScreenController
    lateinit var communication: AdActivityCommunication
    val isCommunicationInitialized get() = ::communication.isInitialized
    lateinit var skipEnabledTimer: AdaptiveTimer
    lateinit var monitorToken: CallbackRegistry.Registration
    private var closeEnabledTimer: AdaptiveTimer? = null
    /**
     * Index of the next quartile event drag may fire: 0 is START, up to 3 for THIRD_QUARTILE, and
     * 4 once all have fired.
     */
    private var quartileIndex = 0
    private var finishTimer: AdaptiveTimer? = null
    var isReadyToShow = false
    private var isPendingFinish = false
    var isActivityFinishing = false
    /**
     * Set by the skip and claim-finish paths, so refreshState no longer calls
     * fullscreenBehaviour.resume and updateProductMeta can skip its state switch.
     */
    private var isClosed = false
    var isAdStarted = false

    /**
     * For interstitials a missing setting counts as enabled, so the ad is finished unless the
     * setting is explicitly false.
     */
    fun tryFinishAfterCheck(activity: Activity) {
        if (communication.ad.type == AdType.INTERSTITIAL) {
            val isClaimOnlineCtaEnabled = communication.configProvider.getMetaSettings()
                ?.adCompletionInterstitialClaimOnlineCtaEnabled ?: true
            if (!isClaimOnlineCtaEnabled) {
                logger.debug("tryFinishAfterCheck - skip and finish is not allowed")
                return
            }
        }
        logger.debug("tryFinishAfterCheck - finishing")
        isClosed = true
        completeAd()
        finishActivity(activity)
    }

    /**
     * Outside the foreground, or before the ad has started, the ad is only paused. Otherwise
     * isRewarded tracks network connectivity and isSoundEnabled is its inverse.
     */
    suspend fun handleAppStateChange(event: AppStateEvent) {
        logger.debug("handleAppStateChange")
        if (event.app.type != AppStateMonitor.State.Type.FOREGROUND) {
            logger.debug("handleAppStateChange - not in foreground")
            pauseAd()
            return
        } else if (!isAdStarted) {
            logger.debug("handleAppStateChange - not started")
            pauseAd()
            return
        }
        resumeAd()
        val isRewarded = event.network.isConnected
        this.isRewarded.value = isRewarded
        isSoundEnabled.value = !this.isRewarded.value
        // The first resumeAd returns early while the action-pending dialog is flagged, so it is
        // cleared here and resumeAd runs again.
        if (isRewarded) {
            logger.debug("handleAppStateChange - available")
            isActionPending.value = false
            resumeAd()
            trackViewability()
        } else {
            isCompletionPending.value = false
        }
        // On an APP trigger with reason OTHER while connected, and if skipping is allowed, pauseAd
        // runs before and after a 200 ms wait, then the completion dialog is flagged.
        if (event.trigger == AdSource.APP && event.app.reason == AppStateMonitor.State.Reason.OTHER && isRewarded) {
            if (communication.configProvider.isSkipAllowed()) {
                logger.debug("handleAppStateChange - modal open")
                pauseAd()
                delay(DELAY_MILLIS)
                pauseAd()
                isCompletionPending.value = true
            }
        }
    }

    override fun onStart() {
        if (isFinished.value) {
            return
        }
        skipEnabledTimer.start()
        // isMuted is set to false so that toggleMute flips it to true and calls
        // adPlayer.setVisible(true).
        if (communication.configProvider.getMetaSettings()?.playbackMuteByDefaultEnabled == true) {
            isMuted.value = false
            toggleMute()
        }
    }

    override fun close() {
        // The isFinished guard makes the ShowComplete and VIDEO_END analytics fire at most once;
        // it also makes this a no-op after completeAd.
        if (isFinished.value) {
            return
        }
        logger.debug("onFinish - adId = $adId")
        isFinished.value = true
        communication.run {
            repository.session().showAd(AnalyticEventMeta.ShowCompleteEvent.factory.showComplete(), ad)
            repository.showController().track(PurchaseEventType.VIDEO_END, ad)
        }
        refreshState()
    }

    override fun drag(position: Float, duration: Float) {
        if (isFinished.value) {
            return
        }
        if (duration > videoDuration.value) {
            videoDuration.value = duration
        }
        playbackProgress.value = position
        // Playback progress rounded to two decimal places
        var multiplier = 1.0
        repeat(2) { multiplier *= 10 }
        val quartile = round((position / duration).toDouble() * multiplier) / multiplier
        val analytics = communication.repository
        val ad = communication.ad
        // Each call fires at most one event, so if progress jumps from 0 to 0.8 the four events
        // arrive over four successive calls.
        val event = when {
            quartileIndex == 0 && quartile > 0.0 -> QuartileEvent.START
            quartileIndex == 1 && quartile >= 0.25 -> QuartileEvent.FIRST_QUARTILE
            quartileIndex == 2 && quartile >= 0.5 -> QuartileEvent.MIDPOINT
            quartileIndex == 3 && quartile >= 0.75 -> QuartileEvent.THIRD_QUARTILE
            else -> null
        } ?: return
        logger.debug("onPlaying - ${event.name}")
        quartileIndex += 1
        analytics.showController().track(event.purchaseEventType, ad)
        analytics.session().showAd(AnalyticEventMeta("playback_${event.playbackEvent.raw()}"), ad)
        communication.listener.onShowPlaybackEvent(event.playbackEvent)
        // After START, an overlay callback is installed: when it reports a claim and the screen
        // controller still has an activity, the ad tries to finish.
        if (event == QuartileEvent.START) {
            fullscreenBehaviour.setOverlay { isClaimed, _ ->
                val activity = fullscreenBehaviour.activity
                if (isClaimed && activity != null) {
                    tryFinishAfterCheck(activity)
                }
            }
        }
    }

    fun finishActivity(activity: Activity) {
        isActivityFinishing = true
        activity.finish()
    }

    override fun attachTo(activity: Activity, action: AdAction) {
        // Calls made within 2000 ms of a connected attach are ignored, because
        // updateMonetizationLoadingState keeps the loading flag up for that long.
        if (isMonetizationLoading.value) {
            logger.debug("attachTo - still loading monetization")
            return
        }
        val state = playbackState.value
        logger.debug("attachTo - adId = $adId, state = $state")
        val location = when (state) {
            PlaybackState.ENDSCREEN -> AdPlacement.ENDSCREEN
            PlaybackState.PLAYBACK -> AdPlacement.OVERLAY
        }
        fullscreenBehaviour.attachTo(activity, action, location, ActivityResultHandler(this, activity))
        // When connected, the finish timer is dropped. When offline, the action-pending dialog is
        // flagged, which also blocks resumeAd, and the ad is paused.
        if (isRewarded.value) {
            updateMonetizationLoadingState()
            releaseFinishTimer()
        } else {
            logger.debug("attachTo - network check failed")
            isActionPending.value = true
            pauseAd()
        }
    }

    override fun showError(showError: ShowError) {
        logger.debug("showError - adId = $adId, type = ${showError.type}")
        // postValue can be called off the main thread; observers get the error later on the main
        // thread.
        errorEvents.postValue(showError)
    }

    fun releaseFinishTimer() {
        finishTimer?.stop()
        finishTimer = null
    }

    fun onSkipClick(activity: Activity) {
        logger.debug("onSkipClick")
        communication.run {
            repository.session().run {
                showAd(
                    AnalyticEventMeta(
                        "show_aborted",
                        mapOf("reason" to ShowError.Type.SKIPPED.nameBeautified)
                    ), ad
                )
            }
            repository.showController().track(PurchaseEventType.SKIP, ad)
        }
        // isClosed is set before completeAd so that refreshState does not call
        // fullscreenBehaviour.resume. The activity is finished here only if the screen controller
        // is not visible.
        isClosed = true
        completeAd()
        if (!fullscreenBehaviour.isVisible()) {
            finishActivity(activity = activity)
        }
    }

    fun onClaimLaterClick(activity: Activity) {
        logger.debug("onClaimLaterClick - adId = $adId")
        // Marks the activity as finishing and hands presentation to the screen controller with
        // AUTO placement instead of finishing directly.
        releaseFinishTimer()
        isActivityFinishing = true
        fullscreenBehaviour.present(activity, AdPlacement.AUTO)
    }

    val productMeta: State<ProductMeta> get() {
        // Read during playback too (its install button, the connection dialog): built on first use.
        if (!::_productMeta.isInitialized) updateProductMeta()
        return _productMeta
    }

    fun onCloseClick(activity: Activity) {
        logger.debug("onCloseClick")
        // The close button does nothing until skipping is available, and nothing on the end
        // screen.
        if (!isSkipAvailable.value) {
            return
        } else if (playbackState.value == PlaybackState.ENDSCREEN) {
            return
        }
        // After 30000 ms on the skip timer the ad completes at once. Before that, a confirmation
        // is shown whose choices either skip, which also records the abort analytics, or pause and
        // flag the close dialog.
        if (skipEnabledTimer.elapsedMillis >= SKIP_CONFIRMATION_TIME_MILLIS) {
            completeAd()
            if (!fullscreenBehaviour.isVisible()) {
                finishActivity(activity = activity)
            }
        } else {
            fullscreenBehaviour.setContent {
                when (it) {
                    RewardedConfirmationEvent.SKIP_TO_COMPLETION -> {
                        onSkipClick(activity = activity)
                    }
                    RewardedConfirmationEvent.PAUSE_AD -> {
                        pauseAd()
                        isCloseDialogShown.value = true
                    }
                    else -> Unit
                }
            }
        }
    }

    fun completeAd() {
        logger.debug("completeAd")
        isFinished.value = true
        isCloseDialogShown.value = false
        refreshState()
    }

    fun refreshState() {
        logger.debug("refreshState")
        startCloseEnabledTimer()
        updateProductMeta()
        val configProvider = communication.configProvider
        // Only one finish timer exists at a time. Its delay is in seconds, defaulting to 3, so it
        // fires after 3000 ms. When it fires, the completion dialog is flagged and the ad paused
        // only while connected.
        val isFinishTimerEnabled = configProvider.isSkipAllowed() && finishTimer == null
        if (isFinishTimerEnabled) {
            val duration = communication.configProvider.getMetaSettings()
                ?.adCompletionAutomaticAppSheetDelay
                ?: FINISH_TIMER_DURATION
            AdaptiveTimer(duration * 1000L) {
                isCompletionPending.value = isRewarded.value
                if (isCompletionPending.value) {
                    pauseAd()
                }
                releaseFinishTimer()
            }.also { finishTimer = it }.start()
        }
        if (!isClosed) {
            fullscreenBehaviour.resume()
        }
    }

    /**
     * Any of these flags blocks resumeAd.
     */
    private fun isAnyDialogShown(): Boolean {
        return isCloseDialogShown.value
                || isErrorShown.value
                || isActionPending.value
                || isCompletionPending.value
    }

    private fun trackViewability() {
        communication.run {
            appSheetDisplayController.onAdvertisingsDismissed(listOf(ad.advertising))
        }
    }

    fun pauseAd() {
        logger.debug("pauseAd")
        adPlayer.destroy()
        skipEnabledTimer.stop()
        // The close timer is only created by refreshState after the ad has finished, so it is only
        // stopped from that point on.
        if (isFinished.value) {
            closeEnabledTimer?.stop()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // If communication was never assigned, setup did not finish and cleanup is skipped.
        if (!::communication.isInitialized) {
            return
        }
        adPlayer.show()
        monitorToken.cancelAction()
        fullscreenBehaviour.close()
    }

    private fun startCloseEnabledTimer() {
        val timer = closeEnabledTimer
        // An existing timer is restarted with the delay chosen when it was first created, so a
        // later connectivity change does not alter it. The delay is in seconds: 5 when connected
        // and 1 when offline by default, giving 5000 or 1000 ms.
        if (timer != null) {
            timer.start()
        } else {
            closeEnabledTimer = AdaptiveTimer(
                communication.configProvider.run {
                    if (isRewarded.value) {
                        getMetaSettings()?.adCompletionCloseDelay ?: CLOSE_BUTTON_DEFAULT_DURATION
                    } else {
                        getMetaSettings()?.adCompletionOfflineCloseDelay ?: CLOSE_BUTTON_OFFLINE_DEFAULT_DURATION
                    }
                } * 1000L
            ) {
                isCloseEnabled.value = true
            }.also { it.start() }
        }
    }

    fun toggleMute() {
        logger.debug("toggleMute")
        // The old value decides the player call: false becomes true and calls setVisible(true).
        val mute = isMuted.value ?: return
        isMuted.value = !mute
        adPlayer.setVisible(!mute)
    }

    fun resumeAd() {
        logger.debug("resumeAd")
        if (isAnyDialogShown()) {
            logger.debug("resumeAd - dialog shown")
            return
        }
        adPlayer.hide()
        skipEnabledTimer.start()
        if (isFinished.value) {
            startCloseEnabledTimer()
        }
    }

    private fun updateMonetizationLoadingState() {
        // Raises the loading flag for 2000 ms on mainDispatcher, which makes attachTo ignore calls
        // during that time.
        isMonetizationLoading.value = true
        CoroutineScope(mainDispatcher).launch {
            delay(MONETIZATION_UPDATE_TIMEOUT_MILLIS)
            isMonetizationLoading.value = false
        }
    }

    private fun updateProductMeta() {
        // The state switch is skipped only when the ad is finished and closed and the screen
        // controller is not visible. On a change of state, the skip button shows only when
        // offline, the controller is ready and rewards are enabled.
        if (fullscreenBehaviour.isVisible() || !isFinished.value || !isClosed) {
            val previous = playbackState.value
            playbackState.value = if (isFinished.value) {
                PlaybackState.ENDSCREEN
            } else PlaybackState.PLAYBACK
            if (previous != playbackState.value) {
                isSkipButtonVisible.value = !isRewarded.value
                        && if (fullscreenBehaviour.isReady())
                    communication.configProvider.isRewardEnabled
                else false
            }
        }
        val rewardsCount = communication.run {
            // Counts only the rewards not yet claimed.
            rewardsManager.rewards.count { !it.claimed }
        }
        val presenter = fullscreenBehaviour.presenter
        val image: ImageBitmap? = presenter.loadImage(communication.imageLoader)
        val state = ProductMeta(isSkipButtonVisible, image, rewardsCount, presenter)
        // The first call creates the state (productMeta makes that call when read first).
        if (::_productMeta.isInitialized) {
            _productMeta.value = state
        } else {
            _productMeta = mutableStateOf(state)
        }
    }

    companion object {
        /**
         * FINISH_TIMER_DURATION and both close-button durations are in seconds and are multiplied
         * by 1000; the other constants are already in milliseconds.
         */
        private const val FINISH_TIMER_DURATION = 3
        private const val MONETIZATION_UPDATE_TIMEOUT_MILLIS = 2000L
        private const val DELAY_MILLIS = 200L
        private const val SKIP_CONFIRMATION_TIME_MILLIS = 30000L
        private const val CLOSE_BUTTON_DEFAULT_DURATION = 5
        private const val CLOSE_BUTTON_OFFLINE_DEFAULT_DURATION = 1
    }
}
