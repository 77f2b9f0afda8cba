/*
 * Shows one fullscreen ad whose data arrives through a communication looked up from the launching
 * intent. onCreate picks a fullscreen behaviour from the monetization manager and ad type, starts
 * the skip timer, subscribes to playback, sets up the player and draws the Compose surface. System
 * bars are re-applied on create, resume and focus change. Errors posted to the view model's
 * errorEvents finish the activity. onDestroy then reports the outcome: a system-forced close goes
 * to session tracking on IO; otherwise failures or an app-forced close are sent as analytics, the
 * behaviour gets onShowCompleted and the communication leaves the registry.
 */
package io.tormera.sdk.open.ads

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import io.tormera.sdk.AdActivityRegistry
import io.tormera.sdk.AdAppStoreManager
import io.tormera.sdk.AdInAppPurchaseManager
import io.tormera.sdk.AdShowBehaviour
import io.tormera.sdk.AdTheme
import io.tormera.sdk.AdType
import io.tormera.sdk.AdViewModel
import io.tormera.sdk.AdViewModelInitializer
import io.tormera.sdk.AdaptiveTimer
import io.tormera.sdk.AnalyticEventMeta
import io.tormera.sdk.AppStoreHandler
import io.tormera.sdk.AppStorePurchaseHandler
import io.tormera.sdk.FullscreenUIManager
import io.tormera.sdk.Logger
import io.tormera.sdk.OnlinePurchaseController
import io.tormera.sdk.OrientationActivity
import io.tormera.sdk.PlaybackState
import io.tormera.sdk.PlaybackStateListener
import io.tormera.sdk.ServiceLocator
import io.tormera.sdk.ShowError
import io.tormera.sdk.ShowFailedTracker
import io.tormera.sdk.TormeraPurchaseFlow
import io.tormera.sdk.TouchZone
import io.tormera.sdk.UpdateWindowStateAction
import io.tormera.sdk.tagOf

internal class AdActivity : OrientationActivity() {
    val viewModel: AdViewModel by viewModels()
    val fullscreenUIManager = FullscreenUIManager()
    private val logger = Logger(tagOf(AdActivity::class.java))

    companion object {
        const val STATE_VERSION = 0

        // Logs the error type, which prints null for a null error, and finishes; the recorded
        // error is then reported from onDestroy.
        private fun AdActivity.onShowError(error: ShowError?) {
            logger.e("onError - ${error?.type}")
            this.finish()
        }
    }

    // Checks whether a touch at (x, y) lies in the given zone of a width x height area.
    fun isTouchInsideZone(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        zone: TouchZone?
    ): Boolean {
        // A null zone gives false; the when has one branch per TouchZone value, so a new zone
        // needs its own branch here.
        return zone?.let {
            when (it) {
                // Bounds are inclusive: on a 1080 x 1920 area, a touch at (540, 960) already
                // counts as the bottom-right quadrant.
                TouchZone.RIGHT_BOTTOM -> x >= width / 2 && y >= height / 2
                // The middle half of each axis, inclusive: for width 1000 and height 2000, x must
                // be 250..750 and y 500..1500.
                TouchZone.CENTER -> x in (width / 4..3 * width / 4) && y in (height / 4..3 * height / 4)
            }
        } ?: false
    }

    private fun updateSystemBars() {
        // True while the ad is not ready: then the status bar stays visible and only navigation is
        // hidden; once ready, all system bars are hidden.
        val view = !viewModel.isReadyToShow
        var window: Window? = null
        var context: Context? = this
        // Walk the wrapped contexts until the hosting activity is found.
        while (context != null) {
            if (context is Activity) {
                window = context.window
                break
            } else if (context is ContextWrapper) {
                context = context.baseContext
            } else {
                break
            }
        }
        window?.let {
            val insetsController =
                WindowInsetsControllerCompat(it, it.decorView)
            if (view) {
                insetsController.show(WindowInsetsCompat.Type.statusBars())
                insetsController.hide(WindowInsetsCompat.Type.navigationBars())
            } else {
                insetsController.hide(WindowInsetsCompat.Type.systemBars())
            }
            // A swipe reveals hidden bars only temporarily, after which they hide again.
            insetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before the lookup so that an error set during onCreate is delivered once the
        // activity becomes active, finishing it.
        viewModel.errorEvents.observe(this) {
            onShowError(it)
        }

        // On IllegalStateException the communication stays unset and the early return skips all
        // setup; onDestroy then treats the unset communication as a system-forced close.
        this.viewModel.communication = try {
            AdActivityRegistry.lookup.findCommunication(this.intent)
        } catch (e: IllegalStateException) {
            this.viewModel.errorEvents.value = ShowError(ShowError.Type.FORCE_CLOSED_BY_SYSTEM)
            return
        }

        this.viewModel.logger.i("initialize - id = ${this.viewModel.communication.id}")
        this.viewModel.adId = this.viewModel.communication.ad.objectId
        this.viewModel.adPlayer = this.viewModel.communication.ad.player
        val adType = this.viewModel.communication.ad.type
        this.viewModel.communication.let {
            // The behaviour follows the call to action (a purchase or the store page) and the ad
            // type. Each gets the show's context with IO for background work and Main for UI. Any
            // other manager or type throws and aborts onCreate.
            val behaviourContext = AdShowBehaviour(
                it.listener,
                it.monitor,
                it.rewardsManager,
                it.configProvider,
                it.ad,
                Dispatchers.IO,
                Dispatchers.Main
            )
            // Rewarded and interstitial ads get different behaviours for each manager kind; only
            // the in-app purchase variants also receive the communication's storage.
            this.viewModel.fullscreenBehaviour = when (val manager = it.onlineMonetizationManager) {
                is AdInAppPurchaseManager -> when (adType) {
                    AdType.REWARDED -> TormeraPurchaseFlow(
                        manager,
                        it.storage,
                        behaviourContext,
                        Logger(tagOf(TormeraPurchaseFlow::class.java))
                    )

                    AdType.INTERSTITIAL -> OnlinePurchaseController(
                        manager,
                        it.storage,
                        behaviourContext,
                        Logger(tagOf(OnlinePurchaseController::class.java))
                    )

                    else -> throw IllegalArgumentException("Unsupported ad type: $adType")
                }

                is AdAppStoreManager -> when (adType) {
                    AdType.REWARDED -> AppStorePurchaseHandler(
                        manager,
                        behaviourContext,
                        Logger(tagOf(AppStorePurchaseHandler::class.java))
                    )

                    AdType.INTERSTITIAL -> AppStoreHandler(
                        manager,
                        behaviourContext,
                        Logger(tagOf(AppStoreHandler::class.java))
                    )

                    else -> throw IllegalArgumentException("Unsupported ad type: $adType")
                }
                else -> throw IllegalStateException("Unknown monetization manager")
            }

            // The behaviour's state is in seconds, so 30 gives 30 000 ms until skip is available.
            val behaviourDurationMillis = this.viewModel.fullscreenBehaviour.state * 1000L
            // The 1000L factor makes the product a Long, so a large state value cannot overflow
            // Int arithmetic.
            this.viewModel.skipEnabledTimer = AdaptiveTimer(behaviourDurationMillis) {
                AdViewModelInitializer(this.viewModel).initialize()
            }
            this.viewModel.monitorToken = it.monitor.subscribe(PlaybackStateListener(this.viewModel))
            // The ad's file is stored before the activity starts, so it is ready to show.
            this.viewModel.isReadyToShow = true
        }
        // Needs adPlayer, assigned from the communication above, so it runs only after a
        // successful lookup.
        this.viewModel.adPlayer.setup(this.viewModel, this)
        // The collector of the other versions' controls flow is not needed: the bars follow the
        // ad's readiness, applied here and on each resume and focus change.
        this.updateSystemBars()
        fullscreenUIManager.applyCutoutMode(this)
        // Keeps the display on for as long as this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Registered enabled, so back presses while the ad plays go through its close handling; on
        // the end screen, back closes the ad.
        this.onBackPressedDispatcher.addCallback(this, true) {
            if (this@AdActivity.viewModel.playbackState.value == PlaybackState.ENDSCREEN) finish()
            else this@AdActivity.viewModel.onCloseClick(this@AdActivity)
        }

        // The whole ad UI is composed inside the theme surface, with this activity passed down to
        // AdActivitySurface.
        setContent {
            AdTheme.ThemeSurface {
                main()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        var error = this.viewModel.errorEvents.value
        // When the lookup failed, any recorded error is replaced so the branch below never reads
        // the unset communication.
        if (this.viewModel.isCommunicationInitialized.not()) error =
            ShowError(ShowError.Type.FORCE_CLOSED_BY_SYSTEM)

        if (error?.type == ShowError.Type.FORCE_CLOSED_BY_SYSTEM) {
            // The session comes from ServiceLocator because the communication's repository may be
            // unavailable here. A new IO scope is used since lifecycleScope is already cancelled
            // during onDestroy.
            ServiceLocator.getDependencies(this.applicationContext).getSession()
                .also { sender ->
                    CoroutineScope(Dispatchers.IO).launch {
                        ShowFailedTracker(sender, error).track()
                    }
                }
        } else {
            // Any recorded error is reported as show_failed, then replaced by ERROR_WHILE_SHOWING
            // for onShowCompleted.
            val sender = this.viewModel.communication.repository.session()
            // Example: a recorded error sends show_failed with its readable type and message, then
            // onShowCompleted receives ERROR_WHILE_SHOWING and no show_complete is sent.
            error?.let {
                sender.showAd(
                    AnalyticEventMeta(
                        "show_failed",
                        mapOf(
                            "reason" to it.type.nameBeautified,
                            "detailed_reason" to it.message,
                        )
                    ),
                    this.viewModel.communication.ad
                )
                error = ShowError(ShowError.Type.ERROR_WHILE_SHOWING)
            }

            // Closed without an error and without the ad finishing it: this counts as a completed
            // show (null error), reported with the reason FORCE_CLOSED_BY_APPLICATION.
            if (this.viewModel.isActivityFinishing.not() && error == null) {
                sender.showAd(
                    AnalyticEventMeta(
                        "show_complete",
                        mapOf(
                            "reason" to ShowError.Type.FORCE_CLOSED_BY_APPLICATION.nameBeautified,
                        )
                    ),
                    this.viewModel.communication.ad
                )
            }

            // Called after the analytics events, with null only when no error was recorded.
            this.viewModel.fullscreenBehaviour.onShowCompleted(error)

            // The communication is unregistered only in this branch, after the behaviour has been
            // told the show ended.
            AdActivityRegistry.lookup.removeCommunication(viewModel.communication)
        }
    }

    override fun onResume() {
        super.onResume()
        // Bars revealed while the activity was in the background are set again on return.
        updateSystemBars()
    }

    @Composable
    private fun AdActivity.main() {
        AdActivitySurface(
            activity = this
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        this.updateSystemBars()

        // Before the communication is decoded there is no ad to pause or resume.
        if (!viewModel.isCommunicationInitialized) return
        // A fresh scope on the view model's main dispatcher is not tied to the activity lifecycle;
        // each focus change starts its own UpdateWindowStateAction with the new focus value.
        CoroutineScope(viewModel.mainDispatcher).launch {
            UpdateWindowStateAction(viewModel, hasFocus)()
        }
    }
}
