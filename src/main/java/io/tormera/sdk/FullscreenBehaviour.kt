/*
 * Runs the show lifecycle of a fullscreen ad on top of BaseBehaviour. It records the hosting
 * Activity and subscribes to app and network state while the ad is on screen. It also keeps a
 * stored offline reward in step with a flag and clickHandled. setOverlay starts an asynchronous
 * reward update and the state subscription, which pause cancels before dropping the activity.
 * handleClick runs under the shared mutex and saves a reward when none is held and neither flag is
 * set, or deletes the held one once either is set.
 */
package io.tormera.sdk

import android.app.Activity
import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal abstract class FullscreenBehaviour(
    behaviourContext: AdShowBehaviour,
    logger: Logger
) : BaseBehaviour(behaviourContext, logger), ScreenController {

    /**
     * Set by show and cleared by pause, and OnStartContinuation reports the action as unavailable
     * while it is null.
     */
    override var activity: Activity? = null
    var registration: CallbackRegistry.Registration? = null
    val listener = behaviourContext.listener

    var completed = false

    override fun show(
        activity: Activity,
        action: AdAction,
        clickSource: AdListener,
        completion: (MonetizationResult) -> Unit
    ) {
        this.activity = activity
        super.show(activity, action, clickSource, completion)
    }

    override fun attachTo(activity: Activity, action: AdAction, clickSource: AdListener, completion: (MonetizationResult) -> Unit) =
        show(activity, action, clickSource, completion)

    /**
     * Applies the click source on the IO dispatcher, then switches to the main dispatcher to
     * finish the activity.
     */
    override fun attach(activity: Activity, clickSource: AdListener) {
        // Fire-and-forget
        CoroutineScope(ioDispatcher).launch {
            logger.debug("switchToRewardedIfNeeded isMonetizationEnabled=${isMonetizationEnabled}, " +
                    "clickSource=${clickSource}")

            setClickSourceIfAllowed(clickSource)

            withContext(mainDispatcher) {
                activity.finish()
            }
        }
    }

    override fun setOverlay(completion: (Boolean, ShowError?) -> Unit) {
        updateOfflineRewardAsync(isMonetizationEnabled)

        if (isMonetizationEnabled) {
            reset()
        }

        // The registration is kept so that pause can cancel it; otherwise state changes would keep
        // calling completion after the screen is gone.
        registration = monitor.subscribe { state ->
            val app = state.app

            // React unless the app is in the background or the app sheet of an app-triggered ad is showing
            if (app.type != AppStateMonitor.State.Type.BACKGROUND &&
                (state.trigger !== AdSource.APP ||
                        app.reason != AppStateMonitor.State.Reason.APP_SHEET)
            ) {
                // Each qualifying state change launches its own coroutine, so completion is called
                // on the main dispatcher.
                CoroutineScope(mainDispatcher).launch(
                    block = OnStartContinuation(state, this@FullscreenBehaviour, completion)
                )
            }
        }
    }

    override fun resume() {
        logger.debug("onCompletion - isConnected = ${isMonetizationEnabled}")

        completed = true
    }

    override fun pause() {
        registration?.cancelAction?.invoke()
        activity = null
    }

    override suspend fun handleClick(clicked: Boolean) {
        mutex.withLock {
            // The reward is read once under the lock, and the two checks below need opposite
            // nullness, so at most one of them applies per call.
            val currentReward = reward
            val handled = clickHandled.get()

            logger.debug("onCompletion - checking offline reward")

            // Example: with no stored reward and both clicked and clickHandled false, a reward is
            // created, saved and held; a later call with clicked true deletes it and clears the
            // field.
            if (currentReward == null && !clicked && !handled) {
                val reward = createReward()
                rewardsManager.saveReward(reward)
                this.reward = reward
            }

            if (currentReward != null && (clicked || handled)) {
                rewardsManager.deleteReward(currentReward)
                reward = null
            }
        }
    }

    fun ShowError.handleShowError() {
        // A close forced by the application is reported as a completed show rather than as a
        // failure.
        if (type == ShowError.Type.FORCE_CLOSED_BY_APPLICATION) {
            listener.onShowCompleted()
        } else {
            listener.onShowFailed(this)
        }
    }

    fun updateOfflineRewardAsync(loggedIn: Boolean) {
        // This is a fire-and-forget function. We don't need to wait for the result.
        CoroutineScope(ioDispatcher).launch {
            handleClick(loggedIn)
        }
    }

    /**
     * Open so that subclasses can build their own Reward; the base version stamps it with the
     * current time in milliseconds.
     */
    open fun createReward(): Reward {
        return Reward(
            ad,
            false,
            Date().time,
            clickSource,
        )
    }
}

/**
 * Runs on each change of the app or network state while an ad shows (FullscreenBehaviour.setOverlay):
 * tells the ad screen whether the ad's call to action can now be taken online.
 */
internal class OnStartContinuation(
    private val state: BreathState,
    private val behaviour: FullscreenBehaviour,
    private val completion: (Boolean, ShowError?) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The action counts as available only while the network is connected and an activity is
        // still attached; no error is passed here.
        completion(state.network.connected && behaviour.activity != null, null)
    }
}
