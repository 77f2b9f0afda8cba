/*
 * Hosts the reward-claim screen. onCreate resolves the claim communication from the intent, copies
 * its settings into the view model, hides the system bars and sets the Compose content. onDestroy
 * reports the outcome to the communication's listener and analytics, then unregisters it. The view
 * model's closed value is the shared error channel: anything posted there finishes the activity,
 * and onDestroy reads it to pick the outcome. Window focus changes reach windowFocusFlow and the
 * mute state through a view-tree listener that is added in onCreate and removed in onDestroy.
 */
package io.tormera.sdk.open.claimReward

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import io.tormera.sdk.ClaimRewardError
import io.tormera.sdk.TormeraReward
import io.tormera.sdk.FullscreenUIManager
import io.tormera.sdk.ClaimRewardViewModel
import io.tormera.sdk.ForegroundSyncHandler
import io.tormera.sdk.AdTheme
import io.tormera.sdk.ClassMappings
import io.tormera.sdk.CloseClaimRewardActivity
import io.tormera.sdk.AnalyticEventMeta
import io.tormera.sdk.TagLogger
import io.tormera.sdk.ConnectionType
import io.tormera.sdk.CommunicationRegistry
import io.tormera.sdk.ServiceLocator
import io.tormera.sdk.ClaimRewardIllegalStateHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class ClaimRewardActivity : ComponentActivity(), ViewTreeObserver.OnWindowFocusChangeListener {

    private val logger = TagLogger(ClassMappings.tagOf(ClaimRewardActivity::class.java))

    // Emits every window focus change
    internal val windowFocusFlow = MutableSharedFlow<Boolean>()

    // Drives the enter and exit transition of the reward surface
    internal val visibilityFlow = MutableSharedFlow<Boolean>()

    internal val systemUiHelper = FullscreenUIManager()

    internal val viewModel by viewModels<ClaimRewardViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        logger.d()
        super.onCreate(savedInstanceState)

        // Registered before the lookup so that any error posted below, including a failed lookup,
        // finishes the activity once postValue delivers it on the main thread.
        viewModel.closed.observe(this) {
            finishWithError(it)
        }

        // On IllegalStateException, communication is never assigned to the view model; onDestroy
        // catches the resulting UninitializedPropertyAccessException and treats it as a system
        // force-close.
        val communication = try {
            CommunicationRegistry.lookup.findClaimCommunication(intent)
        } catch (e: IllegalStateException) {
            logger.d()
            viewModel.closed.postValue(ClaimRewardError(ClaimRewardError.Type.FORCE_CLOSED_BY_SYSTEM))
            return
        }

        viewModel.logger.d("initialize - id = ${communication.id}")
        viewModel.onClose = {
            CoroutineScope(Dispatchers.Main).launch { CloseClaimRewardActivity(this@ClaimRewardActivity).close() }
        }
        viewModel.communication = communication
        // Defaults used when metaSettings is null: the close button is enabled, playback is
        // unmuted and the close delay is 15.
        viewModel.closeButtonEnabled = communication.configProvider.metaSettings?.claimRewardCloseEnabled ?: true
        viewModel.muted = communication.configProvider.metaSettings?.playbackMuteByDefaultEnabled ?: false
        viewModel.closeButtonDelay = communication.configProvider.metaSettings?.claimRewardCloseDelay ?: 15
        viewModel.mutedState.value = viewModel.muted
        // This token is cancelled in onDestroy on both the failed and the normal close paths, but
        // not on the system force-close path.
        viewModel.networkToken = communication.monitor.register(ForegroundSyncHandler(viewModel))
        viewModel.rewards = viewModel.communication.rewards
        // An empty list only posts an error; setup continues, and the observer above finishes the
        // activity when the value is delivered.
        if (viewModel.rewards.isEmpty()) {
            viewModel.closed.postValue(
                ClaimRewardError(
                    ClaimRewardError.Type.NO_UNCLAIMED_REWARDS,
                    "Started ClaimRewardActivity without unclaimed rewards"
                )
            )
        }

        // Keeps the display awake while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Hides the status and navigation bars; a swipe shows them only transiently.
        findWindow(this)?.let {
            WindowInsetsControllerCompat(it, it.decorView).apply {
                hide(WindowInsetsCompat.Type.systemBars())
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }

        systemUiHelper.applyCutoutMode(this)

        // This callback does nothing, so it consumes back presses and the back gesture does not
        // close the screen.
        onBackPressedDispatcher.addCallback(this) { }

        setContent {
            val hapticFeedback = LocalHapticFeedback.current
            // The claim button, and the direct click (the mini CTA, a tap on the card)
            val onAction = ClaimRewardActionHandler(hapticFeedback, this@ClaimRewardActivity)
            val onCloseClick = ClaimRewardDismissHandler(hapticFeedback, this@ClaimRewardActivity)
            // The initial value is true while transitionState starts false, so the first
            // LaunchedEffect run sets the target to true and the enter transition plays.
            val visible = visibilityFlow.collectAsState(initial = true)
            val transitionState = remember { MutableTransitionState(false) }
            LaunchedEffect(visible.value) {
                TransitionStateUpdater(transitionState, visible).update()
            }

            AdTheme.ThemeSurface {
                ClaimRewardSurface(
                    activity = this@ClaimRewardActivity,
                    onAction = onAction,
                    visibleState = transitionState,
                    onClose = onCloseClick
                )
            }
        }

        setFocusListenerEnabled(true)

        viewModel.logger.d()
        // This scope is not tied to the activity lifecycle, so setup is not cancelled when the
        // activity is destroyed.
        CoroutineScope(viewModel.mainDispatcher).launch {
            viewModel.setup()
        }
    }

    companion object Helpers {
        /**
         * The error may be null, in which case the log shows "onError - null" and the activity
         * still finishes.
         */
        internal fun ClaimRewardActivity.finishWithError(error: ClaimRewardError?) {
            logger.e("onError - ${error?.type}")
            this.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        logger.d()

        setFocusListenerEnabled(false)

        viewModel.logger.d()
        viewModel.destroyed = true
        // The communication is missing when the intent could not be resolved
        val communication = try {
            viewModel.communication
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        // A missing communication forces FORCE_CLOSED_BY_SYSTEM; otherwise the last value of
        // closed is used, which is null if no error was ever posted.
        val error = if (communication == null) {
            ClaimRewardError(ClaimRewardError.Type.FORCE_CLOSED_BY_SYSTEM)
        } else {
            viewModel.closed.value
        }

        // On a system force-close, only the illegal-state handler runs, on IO with the session and
        // ad store. The listener is not notified, and the communication stays registered.
        if (error?.type == ClaimRewardError.Type.FORCE_CLOSED_BY_SYSTEM) {
            val services = ServiceLocator.getDependencies(applicationContext)
            CoroutineScope(Dispatchers.IO).launch {
                ClaimRewardIllegalStateHandler(services.getSession(), error, services.getAdStore()).handle()
            }
        } else {
            // The claimed rewards are copied to a list before being logged and reported as
            // TormeraReward ids.
            val claimedRewards = viewModel.claimedRewards.toList()
            viewModel.logger.d(claimedRewards.joinToString { it.id })
            viewModel.communication.listener.onUserClaimedRewards(claimedRewards.map { TormeraReward(it.id) })
            if (viewModel.purchasedProducts.isNotEmpty()) {
                viewModel.logger.d("onUserPurchasedProducts with: ${viewModel.purchasedProducts}")
                viewModel.communication.listener.onUserPurchasedProducts(viewModel.purchasedProducts)
            }
            // An error that was not a system force-close is reported as a failure: the listener,
            // closed(), analytics, the token cancel and the registry removal all run in this
            // order.
            if (error != null) {
                viewModel.communication.listener.onRewardScreenFailed(error)
                viewModel.communication.closed()
                viewModel.communication.repository.analytics().track(
                    AnalyticEventMeta.ClaimRewardEvent.factory.claimRewardFailed(error),
                    rewardSource = ConnectionType.OFFLINE
                )
                viewModel.networkToken.cancel()
                CommunicationRegistry.lookup.removeCommunication(viewModel.communication)
            } else {
                // The reason is the beautified FORCE_CLOSED_BY_APPLICATION name when the user did
                // not close the screen, and null when they did, so the analytics map then holds a
                // null value.
                val reason = if (!viewModel.closedByUser) {
                    ClaimRewardError.Type.FORCE_CLOSED_BY_APPLICATION.nameBeautified
                } else {
                    null
                }
                viewModel.communication.repository.analytics().track(
                    AnalyticEventMeta("cr_closed", mapOf("reason" to reason)),
                    rewardSource = ConnectionType.OFFLINE
                )
                viewModel.logger.d()
                viewModel.communication.listener.onRewardScreenClosed()
                viewModel.communication.closed()
                viewModel.networkToken.cancel()
                CommunicationRegistry.lookup.removeCommunication(viewModel.communication)
            }
        }
    }

    override fun onPause() {
        super.onPause()

        viewModel.setMuted(value = false)
    }

    override fun onResume() {
        super.onResume()

        // The bars are hidden again on resume, since they can reappear while the activity is in
        // the background.
        findWindow(this)?.let {
            WindowInsetsControllerCompat(it, it.decorView).apply {
                hide(WindowInsetsCompat.Type.systemBars())
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }

        viewModel.setMuted(value = true)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Runs in a coroutine because emit is a suspending call; the bars are re-hidden before
        // subscribers see the new focus, and mute follows it.
        CoroutineScope(Dispatchers.Main).launch {
            findWindow(this@ClaimRewardActivity)?.let {
                WindowInsetsControllerCompat(it, it.decorView).apply {
                    hide(WindowInsetsCompat.Type.systemBars())
                    systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                }
            }

            windowFocusFlow.emit(hasFocus)
            viewModel.setMuted(hasFocus)
        }
    }

    // Walks the context wrappers up to the hosting activity
    private fun findWindow(context: Context): Window? {
        // Unwraps ContextWrapper layers until an Activity is found; it returns null if the chain
        // ends at a context that is neither.
        var current = context
        while (true) {
            if (current is Activity) {
                return current.window
            }
            if (current !is ContextWrapper) {
                return null
            }
            current = current.baseContext
        }
    }

    private fun setFocusListenerEnabled(value: Boolean) {
        // Does nothing if the content view is absent; the listener is attached to the root view's
        // ViewTreeObserver, the same one used for removal.
        val contentView = findViewById<FrameLayout>(android.R.id.content) ?: return
        val viewTreeObserver = contentView.rootView.viewTreeObserver
        if (value) {
            viewTreeObserver.addOnWindowFocusChangeListener(this)
        } else {
            viewTreeObserver.removeOnWindowFocusChangeListener(this)
        }
    }

}
