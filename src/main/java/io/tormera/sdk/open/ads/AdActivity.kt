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

import c2.CoroutineScope
import c2.Dispatchers
import c2.launch

import io.tormera.sdk.ActivityHelper
import io.tormera.sdk.AdCloseHandler
import io.tormera.sdk.AdScreen
import io.tormera.sdk.AdType
import io.tormera.sdk.AdViewModel
import io.tormera.sdk.AdFormat
import io.tormera.sdk.AnalyticEvent
import io.tormera.sdk.BehaviourContext
import io.tormera.sdk.CommunicationCallback
import io.tormera.sdk.CommunicationRegistry
import io.tormera.sdk.CountdownTimer
import io.tormera.sdk.DependencyContainer
import io.tormera.sdk.FailureReporter
import io.tormera.sdk.FocusChangeHandler
import io.tormera.sdk.InterstitialBehaviourWithMonetization
import io.tormera.sdk.InterstitialBehaviourWithoutMonetization
import io.tormera.sdk.Logger
import io.tormera.sdk.MonetizationManagerWithOnline
import io.tormera.sdk.MonetizationManagerWithoutOnline
import io.tormera.sdk.PlayerTimeoutHandler
import io.tormera.sdk.TormeraAds
import io.tormera.sdk.RewardedBehaviourWithMonetization
import io.tormera.sdk.RewardedBehaviourWithoutMonetization
import io.tormera.sdk.ShowError
import io.tormera.sdk.ShowFailureHandler
import io.tormera.sdk.TouchZone
import io.tormera.sdk.BaseActivity
import io.tormera.sdk.tagOf

class AdActivity : BaseActivity() {
    private val viewModel: AdViewModel by viewModels()
    private val activityHelper = ActivityHelper()
    private val logger = Logger(tagOf(AdActivity::class.java))

    companion object {
        const val STATE_VERSION = 0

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
        // A null zone never matches. Bounds are inclusive; for a 1000 x 800 area, CENTER accepts x
        // 250..750 and y 200..600, and RIGHT_BOTTOM accepts x >= 500 and y >= 400.
        return zone?.let {
            when (it) {
                TouchZone.RIGHT_BOTTOM -> x >= width / 2 && y >= height / 2
                TouchZone.CENTER -> x in (width / 4..3 * width / 4) && y in (height / 4..3 * height / 4)
            }
        } ?: false
    }

    private fun updateSystemBars() {
        val view = viewModel.showControls.value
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
            // While controls are shown, only the status bar stays visible; otherwise every system
            // bar is hidden.
            if (view) {
                insetsController.show(WindowInsetsCompat.Type.statusBars())
                insetsController.hide(WindowInsetsCompat.Type.navigationBars())
            } else {
                insetsController.hide(WindowInsetsCompat.Type.systemBars())
            }
            // Hidden bars can be brought back briefly by a swipe and then hide again.
            insetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before the arguments are decoded, so the error set on a decode failure still
        // reaches this observer and finishes the activity.
        viewModel.showError.observe(this) {
            onShowError(it)
        }

        // A decode failure counts as a forced close by the system. The early return leaves
        // communication uninitialized, which onDestroy detects through isCommunicationInitialized.
        this.viewModel.communication = try {
            CommunicationRegistry.decodeArguments(this.intent)
        } catch (e: IllegalStateException) {
            this.viewModel.showError.value = ShowError(ShowError.Type.FORCE_CLOSED_BY_SYSTEM)
            return
        }

        this.viewModel.logger.i("initialize - id = ${this.viewModel.communication.id}")
        // Without a config the show timeout is 10 seconds, so the timer runs 10 000 ms and starts
        // at once.
        val durationSeconds = this.viewModel.communication.initialization.config?.showTimeoutSeconds ?: 10
        this.viewModel.timeoutTimer = CountdownTimer(
            durationSeconds * 1000L,
            onTimeout = ShowFailureHandler((this.viewModel), durationSeconds)
        ).also { it.start() }

        this.viewModel.adSource = this.viewModel.communication.request.adSource
        this.viewModel.adPlayer = this.viewModel.communication.request.adPlayer
        this.viewModel.allowSkip =
            this.viewModel.communication.initialization.config?.isSkippable ?: true
        val adType = this.viewModel.communication.request.adType
        // Only rewarded and interstitial requests can be shown; any other type throws and aborts
        // onCreate.
        val adFormat = when (adType) {
            AdType.REWARDED -> AdFormat.REWARDED
            AdType.INTERSTITIAL -> AdFormat.INTERSTITIAL
            else -> throw IllegalArgumentException("Unsupported ad type: $adType")
        }
        this.viewModel.communication.let {
            // The behaviour follows manager type and ad format. Each branch builds its own
            // BehaviourContext with IO for background work and Main for UI. Any other manager
            // throws.
            this.viewModel.fullscreenBehaviour = when (it.onlineMonetizationManager) {
                is MonetizationManagerWithOnline -> when (adFormat) {
                    AdFormat.REWARDED -> RewardedBehaviourWithMonetization(
                        it.onlineMonetizationManager,
                        BehaviourContext(
                            it.adData,
                            it.callbackSender,
                            it.provider,
                            it.initialization,
                            it.request,
                            Dispatchers.IO,
                            Dispatchers.Main
                        ),
                        Logger(tagOf(RewardedBehaviourWithMonetization::class.java))
                    )

                    AdFormat.INTERSTITIAL -> InterstitialBehaviourWithMonetization(
                        it.onlineMonetizationManager,
                        BehaviourContext(
                            it.adData,
                            it.callbackSender,
                            it.provider,
                            it.initialization,
                            it.request,
                            Dispatchers.IO,
                            Dispatchers.Main
                        ),
                        Logger(tagOf(InterstitialBehaviourWithMonetization::class.java))
                    )
                }

                is MonetizationManagerWithoutOnline -> when (adFormat) {
                    AdFormat.REWARDED -> RewardedBehaviourWithoutMonetization(
                        it.onlineMonetizationManager,
                        BehaviourContext(
                            it.adData,
                            it.callbackSender,
                            it.provider,
                            it.initialization,
                            it.request,
                            Dispatchers.IO,
                            Dispatchers.Main
                        ),
                        Logger(tagOf(RewardedBehaviourWithoutMonetization::class.java))
                    )

                    AdFormat.INTERSTITIAL -> InterstitialBehaviourWithoutMonetization(
                        it.onlineMonetizationManager,
                        BehaviourContext(
                            it.adData,
                            it.callbackSender,
                            it.provider,
                            it.initialization,
                            it.request,
                            Dispatchers.IO,
                            Dispatchers.Main
                        ),
                        Logger(tagOf(InterstitialBehaviourWithoutMonetization::class.java))
                    )
                }
                else -> throw IllegalStateException("Unknown monetization manager")
            }

            this.viewModel.behaviourFlag = this.viewModel.fullscreenBehaviour.getFlag()
            // getDuration is in seconds, so 30 gives 30 000 ms; progress starts at that full
            // value. The close timer is created here but not started.
            val behaviourDurationMillis = this.viewModel.fullscreenBehaviour.getDuration() * 1000L
            this.viewModel.progress.value = behaviourDurationMillis.toFloat()
            this.viewModel.closeTimer = CountdownTimer(
                millis = behaviourDurationMillis,
                onTimeout = PlayerTimeoutHandler(this.viewModel)
            )
            this.viewModel.subscription =
                it.callbackSender.subscribe(CommunicationCallback(this.viewModel))
            // The ad may have finished loading before this activity was created.
            this.viewModel.isReady.value = it.callbackSender.state.load.isLoadComplete
        }
        this.viewModel.prepare()
        this.viewModel.load()

        // Controls stay visible until the ad is ready.
        this.viewModel.showControls.value = !this.viewModel.isReady.value
        this.viewModel.adPlayer.init(this.viewModel, this)
        // The collector runs only while STARTED and restarts after each stop, so bar updates never
        // run while the activity is stopped.
        this.lifecycleScope.launch {
            this@AdActivity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.showControls.collect {
                    updateSystemBars()
                }
            }
        }
        // Applies the bars now, since the collector above does not run until the activity is
        // started.
        this.updateSystemBars()
        this.activityHelper.preventScreenSleep(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Registered disabled, so back presses keep their default handling until this callback is
        // enabled.
        this.onBackPressedDispatcher.addCallback(this, false) {
            this@AdActivity.viewModel.handleBackPress(this@AdActivity)
        }

        setContent {
            AdScreen {
                main()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        var error = this.viewModel.showError.value
        // If decoding failed, communication cannot be read, so only the system-close report below
        // is possible.
        if (this.viewModel.isCommunicationInitialized.not()) error =
            ShowError(ShowError.Type.FORCE_CLOSED_BY_SYSTEM)

        if (error?.type == ShowError.Type.FORCE_CLOSED_BY_SYSTEM) {
            DependencyContainer.getInstance(this.applicationContext).analyticSender
                .also { sender ->
                    CoroutineScope(TormeraAds.dispatcherProvider.io).launch {
                        FailureReporter(sender, error).run()
                    }
                }
        } else {
            // Any recorded error is reported as show_failed with experiment fields, then replaced
            // by ERROR_WHILE_SHOWING for onShowCompleted.
            val sender = this.viewModel.communication.dependencies.analyticSender
            error?.let {
                sender.send(
                    AnalyticEvent(
                        eventName = "show_failed",
                        details = mapOf(
                            "reason" to it.type.nameBeautified,
                            "detailed_reason" to it.message,
                            "segment_control_state" to null
                        ) + this.viewModel.communication.request.experiment?.toMap().orEmpty()
                    ),
                    this.viewModel.communication.request
                )
                error = ShowError(ShowError.Type.ERROR_WHILE_SHOWING)
            }

            // Closed without an error and without the app finishing it: completeOnAppClose
            // (default true) decides whether this counts as a completed show (null error) or an
            // aborted one (FORCE_CLOSED_BY_APPLICATION).
            if (this.viewModel.isFinishedByApp.not() && error == null) {
                error = if (this.viewModel.communication.initialization.config?.completeOnAppClose ?: true) {
                    sender.send(
                        AnalyticEvent(
                            eventName = "show_complete",
                            details = mapOf(
                                "reason" to ShowError.Type.FORCE_CLOSED_BY_APPLICATION.nameBeautified,
                            )
                        ),
                        this.viewModel.communication.request
                    )
                    null
                } else {
                    ShowError(ShowError.Type.FORCE_CLOSED_BY_APPLICATION).also {
                        sender.send(
                            AnalyticEvent(
                                eventName = "show_aborted",
                                details = mapOf(
                                    "reason" to it.type.nameBeautified
                                )
                            ),
                            this.viewModel.communication.request
                        )
                    }
                }
            }

            // Receives the final error before the communication is removed from the registry.
            this.viewModel.fullscreenBehaviour.onShowCompleted(error)

            CommunicationRegistry.removeCommunication(viewModel.communication)

            // Runs in closeScope rather than lifecycleScope, which is being cancelled as the
            // activity is destroyed.
            CoroutineScope(viewModel.closeScope).launch {
                AdCloseHandler(viewModel).run()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-hides bars that may have reappeared while the activity was paused.
        updateSystemBars()
    }

    @Composable
    private fun AdActivity.main() {
        AdScreenContent(
            activity = this
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus changes can bring the system bars back, so they are reapplied each time.
        this.updateSystemBars()

        CoroutineScope(viewModel.focusScope).launch {
            FocusChangeHandler(viewModel, hasFocus).run()
        }
    }
}
