package io.tormera.sdk

import android.app.Activity
import androidx.annotation.UiThread
import com.android.installreferrer.api.InstallReferrerClient
import io.tormera.sdk.internal.monitor.AppStateMonitor

internal class SdkCore constructor(
    val networkMonitor: NetworkMonitor,

    val repository: AdRepository,

    private val logger: Logger,
) {
    lateinit var fileSystem: AndroidFileSystem
    lateinit var videoAdPicker: FullscreenVideoAdPicker
    lateinit var interstitialAdPicker: FullscreenVideoAdPicker
    lateinit var imageCache: ImageStore
    lateinit var imageLoader: ImageLoader
    lateinit var assetStore: AssetStore
    lateinit var appStore: AppStore
    lateinit var appSheet: AdScreenHost
    lateinit var eventStore: EventStore
    lateinit var appStateMonitor: AppStateMonitor
    lateinit var breathMonitor: BreathMonitor
    lateinit var synchronizer: DataSynchronizer
    lateinit var adServices: AdServices
    lateinit var rewardsManager: RewardsManager
    lateinit var analyticsSynchronizer: AnalyticsSynchronizer
    lateinit var manifestSynchronizer: ManifestSynchronizer
    lateinit var bannerAdRoller: BannerAdRoller
    lateinit var inAppPurchaseManager: InAppPurchaseManager
    lateinit var googlePlayInstallReferrerTracker: GooglePlayInstallReferrerTracker

    // The same parts under the names TormeraAds gives them
    var fullscreenVideoAdPicker: FullscreenVideoAdPicker by this::videoAdPicker
    var bannerAdPicker: FullscreenVideoAdPicker by this::interstitialAdPicker
    var cache: AssetStore by this::assetStore
    var appSheetDisplayController: AdScreenHost by this::appSheet
    var adAssetCacheCleaner: EventStore by this::eventStore
    var controller: AdServices by this::adServices
    var sessionTracker: GooglePlayInstallReferrerTracker by this::googlePlayInstallReferrerTracker

    suspend fun start() = initiate()

    @get:JvmName("rewardsValue")
    val rewards get() = getRewards()

    /**
     * Steps run in order; if one throws, the later steps in the try are skipped.
     */
    suspend fun initiate() {
        try {
            logger.D("will init")
            // 1. connect the install referrer client unless the referrer is already tracked
            val referrerTracker = googlePlayInstallReferrerTracker
            // An already tracked referrer needs no new client connection.
            if (referrerTracker.referrerStore.load().isTracked()) {
                referrerTracker.logger.D("install referrer already tracked")
            } else {
                referrerTracker.referrerClient = InstallReferrerClient.newBuilder(referrerTracker.context).build()
                // The tracker itself receives the connection callbacks.
                referrerTracker.referrerClient.startConnection(referrerTracker)
            }
            // 2. initiate inAppPurchase manager
            inAppPurchaseManager.initialize()
            // 3. sync manifest, only on the first call
            manifestSynchronizer.logger.D("fetch manifest")
            // getAndSet is atomic, so only the first call schedules the manifest fetch, even under
            // concurrent calls.
            if (manifestSynchronizer.started.getAndSet(true)) {
                manifestSynchronizer.logger.D("manifest fetch already started")
            } else {
                manifestSynchronizer.taskRunner.execute { manifestSynchronizer.fetchManifest() }
            }
            // 4. sync rewards
            rewardsManager.logger.D("update rewards")
            rewardsManager.updateRewards()

            // Analytics starts only after rewards are updated when init succeeds.
            analyticsSynchronizer.start()
            synchronizer.start()
        } catch (ex: Exception) {
            logger.D("init error: $ex")

            // Analytics still starts after a failed step, but the data synchronizer does not; the
            // error is rethrown to the caller.
            analyticsSynchronizer.start()

            throw ex
        }
    }

    /**
     * Creates and returns a [TormeraAdView] instance for the specified [Activity] and [AdViewListener].
     * This method also registers [ActivityLifecycleCallbacks] once for each provided [Activity] to track lifecycle events.
     *
     * @param activity The [Activity] instance to attach the listener to.
     * @param listener The [AdViewListener] to be used for handling ad view events.
     * @return The created [TormeraAdView] instance.
     */
    @UiThread
    fun createBannerAdView(activity: Activity, listener: AdViewListener): TormeraAdView {
        val roller = bannerAdRoller
        // Activities are told apart by hash code, so lifecycle callbacks are registered at most
        // once per hash.
        val hashCode = activity.hashCode()
        if (roller.registeredActivityHashes.contains(hashCode)) {
            roller.logger.D("registerActivityLifecycleCallback - already registered")
        } else {
            roller.registeredActivityHashes.add(hashCode)
            roller.logger.D("registerActivityLifecycleCallback - initial = $hashCode")
            activity.application.registerActivityLifecycleCallbacks(BannerActivityLifecycleCallbacks(roller, hashCode))
        }
        // Set on every call, including repeat calls for an already registered activity.
        roller.activeActivityHash = hashCode
        val view = TormeraAdView(roller, listener, activity)
        // a new view takes over the content of an already shown banner
        val existingView = roller.bannerViews.map { it.view }.lastOrNull()
        if (existingView != null) {
            view.copyContentFromExistingView(existingView, roller)
        }
        // The list is replaced with a new one rather than changed in place.
        roller.bannerViews = roller.bannerViews + BannerViewEntry(hashCode, view, listener)
        return view
    }

    fun getRewards(): TormeraRewards {
        logger.D("invoked")
        val manager = rewardsManager
        manager.logger.D("get rewards")
        // Both filters read this same snapshot, so each id lands in exactly one list. Example: a
        // claimed, b not gives claimed [a] and unclaimed [b].
        val rewards = manager.rewards.toList()
        val claimed = rewards.filter { it.claimed }.map { it.id }
        val unclaimed = rewards.filter { !it.claimed }.map { it.id }
        return TormeraRewards(claimed, unclaimed)
    }
}
