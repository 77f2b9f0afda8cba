/*
 * Runs the shared click flow for ad behaviours. onMonetizationClick moves to the IO dispatcher and
 * records the click source if its priority is better. When the network is connected, it calls the
 * subclass's handleClick and then performAction on the main dispatcher. When offline, it only
 * stores the action. Subclasses share the reward, clickSource and flags held here and supply
 * handling, readiness and reset. Reward updates go through the Mutex, which is also exposed as
 * mutex.
 */
package io.tormera.sdk

import android.app.Activity
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal abstract class BaseBehaviour(
    val logger: Logger,
    val ad: TormeraAdImpl,
    val configProvider: MetaConfig,
    val monitor: BreathMonitor,
    val rewardsManager: RewardsManager,
    val ioDispatcher: CoroutineDispatcher,
    val mainDispatcher: CoroutineDispatcher
) : AdDisplayer {
    /**
     * Takes each dependency from the controller, so subclasses can be built from an AdController
     * alone.
     */
    constructor(context: AdController, logger: Logger) : this(
        logger,
        context.ad,
        context.configProvider,
        context.monitor,
        context.rewardsManager,
        context.ioDispatcher,
        context.mainDispatcher
    )

    /**
     * Offline reward. While it is non-null, each click-source change is copied into it and saved
     * through rewardsManager.
     */
    protected var reward: Reward? = null
    private var pendingAction: AdAction? = null
    var clickSource: AdListener? = null

    /**
     * Built once, when the behaviour is constructed, from the ad's advertising data.
     */
    override val presenter: BannerController = ad.advertising.toRenderer()

    private val lock = Mutex()
    val clickHandled = AtomicBoolean()
    private val clickPending = AtomicBoolean()

    /**
     * Sets click source or update it only if new click source has higher priority.
     *
     * @param new New click source.
     */
    suspend fun setClickSourceIfAllowed(new: AdListener) {
        val current = clickSource
        // a missing click source counts as priority 99; lower values win
        if (new.priority < (current?.priority ?: 99)) {
            logger.d { "setClickSourceIfAllowed - clickSource = $new" }
            clickSource = new
            updateOfflineRewardClickSource()
        }
    }

    /**
     * Read on every call, so the answer follows the monitor's live network state.
     */
    fun isMonetizationEnabled(): Boolean = monitor.currentState.network.connected
    /**
     * Gives the getter a distinct JVM name so it does not clash with the isMonetizationEnabled()
     * function of the same signature.
     */
    @get:JvmName("monetizationEnabled")
    val isMonetizationEnabled: Boolean get() = isMonetizationEnabled()
    /**
     * The same lock that updateOfflineRewardClickSource holds, so subclasses can order their
     * reward changes with it.
     */
    val mutex: Mutex get() = lock

    /** The ad's show settings: its config from the manifest. */
    fun settings() = ad.advertising.config

    override fun onMonetizationClick(
        activity: Activity,
        action: AdAction,
        clickSource: AdListener,
        completion: (MonetizationResult) -> Unit
    ) {
        CoroutineScope(ioDispatcher).launch {
            logger.d { "onMonetizationClick - isMonetizationEnabled = ${isMonetizationEnabled()}; clickSource = $clickSource" }
            setClickSourceIfAllowed(clickSource)
            // The connection is checked again after the await, so the branch reflects the state at
            // this point.
            if (isMonetizationEnabled()) {
                clickHandled.set(true)
                handleClick()
                // performAction receives an Activity, so it is switched to the main dispatcher and
                // runs only after handleClick returns.
                withContext(mainDispatcher) { performAction(activity, action, completion) }
            } else {
                // When offline, handleClick and performAction are not called and the completion is
                // not invoked here. Only the flag and the action are kept.
                clickPending.set(true)
                pendingAction = action
            }
        }
    }

    /**
     * The default is evaluated at each call, so an argument-less call passes the connection state
     * at that moment.
     */
    protected abstract suspend fun handleClick(monetization: Boolean = isMonetizationEnabled())

    protected abstract fun performAction(
        activity: Activity,
        action: AdAction,
        completion: (MonetizationResult) -> Unit
    )

    abstract fun isReady(): Boolean

    abstract fun reset()

    /**
     * Updates offline reward's [Reward.clickSource].
     */
    private suspend fun updateOfflineRewardClickSource() = lock.withLock {
        // If there is no reward, it stays null and nothing is saved. Otherwise the copy carrying
        // the current clickSource is saved and replaces it.
        reward = reward?.let {
            logger.d { "updateOfflineRewardClickSource - clickSource = $clickSource" }
            it.copy(clickSource = clickSource).also { reward -> rewardsManager.saveReward(reward) }
        }
    }
}

/** The settings of AdvertisingConfig under the names the behaviours read. */
internal val AdvertisingConfig.rewardType: Int get() = skip?.countdown ?: 0
/**
 * Skipping counts as allowed whenever a skip group is present, whatever its values.
 */
internal val AdvertisingConfig.skipAllowed: Boolean get() = skip != null
/**
 * True only when a prompt group exists with playback false; a missing prompt gives false.
 */
internal val AdvertisingConfig.controlsHidden: Boolean get() = prompt?.playback == false
internal val AdvertisingConfig.showPromptOnDismiss: Boolean get() = prompt?.dismiss ?: false
