/*
 * Runs one timed loop that picks a banner ad, builds its click handler and controller, and pushes
 * the same content into every registered view. The host drives it through onStart and onStop,
 * which toggle banner analytics and call start and stop. Destroyed views are dropped, and the loop
 * ends once none remain. Every show first passes the filters from adFilterFactory, and any failure
 * is reported to all banners. Impression and no-ad callbacks go only to banners whose activityHash
 * equals currentBannerId, while clicks go to the handler built for the latest ad.
 */
package io.tormera.sdk

import android.app.Activity
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Rolls banner ads for several [TormeraAdView]s, follows their lifecycle through
 * [AdViewActionListener] and responds to the clicks on them.
 */
internal class BannerAdRoller(
    private val monitor: BreathMonitor,
    private val bannerStorage: BannerStorage,
    private val repository: AdRepository,
    private val appStore: AppStore,
    private val configProvider: MetaConfig,
    private val rewardsManager: RewardsManager,
    private val adTrackerFilter: AdTrackerFilter,
    private val imageLoader: ImageLoader,
    private val adFilterFactory: AdFilterFactory,
    private val bannerAdPicker: AdPicker,
    val logger: Logger,
    private val mainDispatcher: CoroutineDispatcher
) : AdViewActionListener, AdViewClickListener {

    /**
     * Banners whose [CreatedBannerContext.activityHash] matches this id get the show callbacks.
     */
    var currentBannerId: Int? = null

    /**
     * Handles the clicks on the currently shown ad.
     */
    private var activeAdManager: BannerBehaviour? = null

    var viewVisible: Boolean = false

    /**
     * Null or cancelled means start may launch a fresh loop.
     */
    private var rollerJob: Job? = null

    /**
     * lastStartTime marks the start of the current interval. accumulatedTime holds interval time
     * already spent before the last stop, so a restart waits only for the remainder.
     */
    private var lastStartTime: Long = 0L
    private var accumulatedTime: Long = 0L

    /**
     * Forwards monitor state changes to the main dispatcher.
     */
    val stateSubscription =
        monitor.subscribe { state -> CoroutineScope(mainDispatcher).launch { bannerMonitorToken(state, this@BannerAdRoller) } }

    /**
     * Banner views served by this roller.
     */
    var banners: List<CreatedBannerContext> = listOf()

    val bannerIds = mutableListOf<Int>()

    /**
     * getAndSet makes a repeated start or stop return early, and the loop exits at its next check
     * once this is false.
     */
    val rolling: AtomicBoolean = AtomicBoolean(false)

    var sessionReady: Boolean = true
    var rollEnabled: Boolean = true

    // The same state under the names SdkCore gives it
    val registeredActivityHashes get() = bannerIds
    var activeActivityHash by this::currentBannerId
    var bannerViews by this::banners

    /**
     * Seconds from configProvider.retryLimit turned into milliseconds, read once at construction;
     * for example, 30 gives 30000.
     */
    private val intervalMillis: Long = configProvider.retryLimit * 1000L

    /**
     * Only ever cleared, so only this roller's first loop shows an ad at once; loops launched by
     * later starts wait first.
     */
    private var firstRun: Boolean = true

    /**
     * True only when all three flags are true; start and fetchAndShowAd do not consult it.
     */
    fun canRoll() = rollEnabled && sessionReady && viewVisible

    /**
     * Shared callback for clicks whose monetization result is ignored.
     */
    private object NoOpClickCallback : (MonetizationResult) -> Unit {
        override fun invoke(result: MonetizationResult) { /* no-op */ }
    }

    private suspend fun fetchAndShowAd() {

        val bannersSelected = banners.filter {
            it.activityHash == currentBannerId
        }

        // A failed filter has already been logged and reported to every banner inside
        // checkEligibility.
        checkEligibility().onFailure {
            return
        }

        // With no ad, only the selected banners hear NO_AD_AVAILABLE, and every view keeps its
        // previous content.
        val nextAd = bannerAdPicker.suitableAdToShow() ?: run {
            bannersSelected.forEach {
                it.listener.onShowFailed(ShowError(ShowError.Type.NO_AD_AVAILABLE))
            }

            return
        }

        val impressionId = UUID.randomUUID().toString()

        val filledAdvertising = TormeraAdImpl(AdType.BANNER, impressionId, nextAd.adConfig)

        // error throws IllegalStateException, so an ad without a target app ends this call with an
        // exception.
        val targetApp = filledAdvertising.advertising.targetApp ?: error("In app purchase banner ads not supported")

        val appIcon = targetApp.iconUrl?.let { imageLoader.load(it) }
        val appName = targetApp.storeName

        val appStoreManager = AdAppStoreManager(
            TaggedLogger("Banner${AdAppStoreManager::class.simpleName!!}"),
            repository,
            adTrackerFilter,
            filledAdvertising,
            appStore,
            Dispatchers.Main
        )

        val presenter = BannerAdController(
            bannerStorage, monitor, rewardsManager, configProvider,
            filledAdvertising,
            Dispatchers.IO,
            Dispatchers.Main
        )

        val adManager: BannerBehaviour = AppStoreActivityLauncher(appStoreManager, presenter, TaggedLogger(ClassNames.simpleNameOf(BannerBehaviour::class.java)))
        activeAdManager = adManager

        // The last flag is true only when install was already clicked for this ad id and the
        // network is down right now.
        val vdata = AdViewContext(appName, appIcon, adManager.provider.isInstallClicked(filledAdvertising.advertising.adId) && !monitor.currentState.network.connected, this@BannerAdRoller)

        // Every view gets the new content, but only the selected banners get onShowImpression
        // below.
        banners.forEach {
            it.view.updateContent(vdata)
        }

        val combinedAdIds: List<String> = listOf()
        val impressionEvent = if (combinedAdIds.isNotEmpty()) {
            AnalyticsEvent("show_impression", stringListPayload = mapOf("event_object_ids" to combinedAdIds))
        } else {
            AnalyticsEvent("show_impression")
        }

        repository.analytics().showAd(impressionEvent, filledAdvertising)

        bannersSelected.forEach {
            it.listener.onShowImpression(impressionId)
        }
    }

    fun start() {

        if (banners.isEmpty()) {
            return
        }

        if (rolling.getAndSet(true)) {
            return
        }

        // True when no job exists yet or the previous one was cancelled.
        if (rollerJob?.isCancelled != false) {

            repository.analytics().showWithOptions(
                AnalyticsEvent("show_succeeded"), AdType.BANNER
            )

            lastStartTime = System.currentTimeMillis()

            val scope = CoroutineScope(mainDispatcher)
            rollerJob = scope.launch {
                while (rolling.get()) {
                    if (firstRun) firstRun = false
                    else {
                        // With intervalMillis 30000, a stop after 10000 ms banks accumulatedTime =
                        // 10000. On restart, elapsed is 0 + 10000, so the loop waits 20000. Once
                        // elapsed exceeds the interval, the banked time is cleared and a full
                        // 30000 wait begins from now.
                        val elapsed = System.currentTimeMillis() - lastStartTime + accumulatedTime
                        val remaining = if (elapsed > intervalMillis) {
                            accumulatedTime = 0
                            lastStartTime = System.currentTimeMillis()
                            intervalMillis
                        } else {
                            intervalMillis - elapsed
                        }

                        delay(remaining)
                    }

                    fetchAndShowAd()
                }
            }
        }
    }

    fun stop() {

        // The empty check comes first, so with no views rolling stays as it is.
        if (banners.isEmpty()) {
            logger.warn("Banner ad roller not initialised.")
            return
        }

        if (!rolling.getAndSet(false)) {
            logger.warn("Banner ad roller already stopped.")
            return
        }

        repository.analytics().showWithOptions(
            AnalyticEventMeta.ShowCompleteEvent.factory.showComplete(), AdType.BANNER
        )

        // Banks the time spent since the current interval began, for the next start to subtract.
        accumulatedTime += System.currentTimeMillis() - lastStartTime

        rollerJob?.cancel()
        rollerJob = null
    }

    override fun onAdViewClicked(activity: Activity?, action: AdAction, clickSource: AdPlacement) {
        if (activity == null) {
            return
        }

        // Offline, every view switches to its install-clicked look before the click is forwarded.
        if (!monitor.currentState.network.connected) banners.forEach {
            it.view.onInstallClickUpdateUI(true)
        }

        // Nothing happens when no ad has been shown yet, since there is no handler.
        activeAdManager?.show(activity, action, clickSource, NoOpClickCallback)
    }

    /**
     * Banner analytics is detached before the check. On failure it returns false without starting,
     * with the failure already reported.
     */
    override fun onStart(): Boolean {
        repository.analytics().detach(AdType.BANNER)

        checkEligibility().onFailure {
            return false
        }

        start()
        return true
    }

    override fun onStop() {
        repository.analytics().attach(AdType.BANNER)
        stop()
    }

    override fun onViewDestroyed(view: TormeraAdView) {
        banners = banners.filter { it.view != view }
        // The loop is cancelled once no view is left, and marked stopped so a new banner's show
        // starts it again.
        if (banners.isEmpty()) {
            rolling.set(false)
            rollerJob?.cancel()
            rollerJob = null
        }
    }

    /**
     * Has the same side effects as a show: a failing filter logs show_failed and notifies every
     * banner.
     */
    fun tryShowAd() = checkEligibility()

    /**
     * Checks the filters in order and stops at the first failure. It logs its reason and message,
     * notifies all banners (not only the selected ones) and returns that failed result. When all
     * pass it returns success(true).
     */
    private fun checkEligibility(): Result<Boolean> {
        adFilterFactory.filters().forEach {
            val result = it.check(AdType.BANNER)
            result.onFailure { exception ->

                exception as ShowError

                val meta = mapOf(
                    "reason" to exception.type.nameBeautified,
                    "detailed_reason" to exception.message
                )

                repository.analytics().showWithOptions(
                    AnalyticsEvent("show_failed", meta)
                )

                banners.forEach { listener ->
                    listener.listener.onShowFailed(exception)
                }
                return result
            }
        }

        return Result.success(true)
    }

}
