/*
 * Serves as the static entry point of an ads SDK. Every public call goes through the companion
 * object, which holds the shared SdkCore and an SdkState value, both volatile. initialize checks
 * the key, marks the state INITIALIZING and launches an IO coroutine. That coroutine builds the
 * whole component graph into one SdkCore, starts it and returns the state to IDLE, then reports
 * success and replays network state on the main dispatcher. The show and reward-screen calls read
 * the state to accept or reject a request, and move it to SHOWING_AD or SHOWING_CLAIM_REWARD;
 * listener wrappers or coroutine exception handlers set it back to IDLE, and cleanup releases the
 * core's parts and resets both fields.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * The constructor is private and nothing here creates an instance. The nested classes below are
 * helpers that read and write the companion's sdkCore, state and pendingNetworkObservers directly.
 */
class TormeraAds private constructor() {
    /**
     * Turns an initialization failure into one "initialize_failed" analytics event, then into the
     * listener's failure callback. RequestError and SyncError supply their own reason code. Any
     * other throwable is first converted with toInitError and reported by its type's
     * nameBeautified. It leaves state and sdkCore alone: InitializeExceptionHandler resets them
     * before calling in, and a key that fails the check in initialize throws before state becomes
     * INITIALIZING.
     */
    private class InitializeFailureHandler(private val session: AdSession, private val listener: InitializationListener) {
        operator fun invoke(e: Throwable) {
            logger.info("initialize failed")
            when (e) {
                is RequestError -> {
                    val data = mapOf(
                        "reason" to e.reason.code,
                        "detailed_reason" to e.message
                    )
                    session.track(AnalyticsEvent("initialize_failed", data))
                }

                is SyncError -> {
                    val data = mapOf(
                        "reason" to e.reason.code,
                        "detailed_reason" to e.message
                    )
                    session.track(AnalyticsEvent("initialize_failed", data))
                }

                else -> {
                    val initError = e.toInitError()
                    val data = mapOf(
                        "reason" to initError.type.nameBeautified,
                        "detailed_reason" to initError.message
                    )
                    session.track(AnalyticsEvent("initialize_failed", data))
                }
            }
            // A fresh scope on the provider's main dispatcher, so the listener hears of the
            // failure there whichever thread failed. The scope has no parent job, and nothing here
            // cancels it.
            CoroutineScope(dispatcherProvider.main).launch {
                listener.onInitializeFailed(e)
            }
        }
    }

    /**
     * Installed in the context of the initialization coroutine, it receives anything
     * InitializeCoroutine throws. Clearing sdkCore matters when start fails after the core was
     * stored: without it the next initialize would see a non-null core and answer "already
     * initialized" instead of retrying.
     */
    private class InitializeExceptionHandler(key: CoroutineExceptionHandler.Key, private val listener: InitializeFailureHandler) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            state = SdkState.IDLE
            sdkCore = null
            listener(exception)
        }
    }

    /**
     * Runs on the main dispatcher once setup has succeeded. It calls onInitialized first, then
     * gives the current connected flag once to every observer that registerNetworkObserver queued
     * while the SDK was not ready. The queue is left as is; cleanup is what empties it.
     */
    private class InitializeCompletionAction(
        private val listener: InitializationListener,
        private val networkMonitor: NetworkMonitor,
    ) {
        suspend operator fun invoke() {
            listener.onInitialized()
            pendingNetworkObservers.forEach {
                it.onNetworkChange(networkMonitor.getState().connected)
            }
        }
    }

    private class InitializeCoroutine(
        private val context: Context,
        private val repository: AdRepository,
        private val session: AdSession,
        private val appContext: Context,
        private val apiKey: String,
        private val listener: InitializationListener,
    ) {
        /**
         * Builds every SDK component on the IO dispatcher and stores them on one SdkCore. A
         * component is created only after everything passed to its constructor exists, so each
         * assignment must stay below the assignments of the core fields it reads.
         */
        suspend operator fun invoke() {
            val networkMonitor = ServiceLocator.getConnectivityProvider(context)
            val batteryMonitor = ServiceLocator.getBatteryMonitor(context)
            // The battery monitor is started here, before the BreathMonitor that takes it is
            // built.
            batteryMonitor.start()

            // The reward migration runs on the ad store before SdkCore and the components that
            // take that store are created in this coroutine.
            AdStoreMigration.migrateRewards(repository.getAdStore(), TagLogger(AdStoreMigration::class.simpleName!!))

            val core = SdkCore(
                networkMonitor = networkMonitor,
                repository = repository,
                logger = TagLogger(SdkCore::class.simpleName!!),
            )
            val breathInterval = ServiceLocator.breathInterval
            val idProvider = ServiceLocator.getIdProvider(appContext)
            // One ApiClient is shared by the image loader, all three trackers, the manifest API,
            // the asset downloader and both analytics senders. Each OkHttp phase is capped at 60
            // seconds, and callTimeout also caps the whole call at 60 seconds, so a slow connect
            // plus a slow read still ends within 60 seconds in total. NetworkStateInterceptor gets
            // the same networkMonitor as the core.
            val httpClient = ApiClient(
                networkMonitor,
                TagLogger(ApiClient::class.simpleName!!),
                OkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .callTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .addInterceptor(NetworkStateInterceptor(networkMonitor))
                    .build(),
            )
            val storage = ServiceLocator.getStorage(appContext)
            val manifestCache = ServiceLocator.getManifestCache(appContext)
            val configProvider = ServiceLocator.getConfigProvider(appContext)
            val billingConfigCache = ServiceLocator.getBillingConfigCache(context)

            // Wire up the SDK components; each one is assigned before it is handed to the next.
            val fileSystem = FileSystem(appContext, TagLogger(FileSystem::class.simpleName!!))
            // The file system is stored on the core first because the banner picker, the image
            // cache and the asset cache below read core.fileSystem. The fullscreen picker takes
            // the local variable, which is the same object.
            core.fileSystem = fileSystem
            core.fullscreenVideoAdPicker = VideoAdPicker(
                AdFormat.FULLSCREEN,
                storage,
                AdDirectory(fileSystem.rootPath),
                core.repository,
                TagLogger(AdPicker::class.simpleName!!),
            )
            core.bannerAdPicker = StaticAdPicker(
                AdFormat.BANNER,
                storage,
                AdDirectory(core.fileSystem.rootPath),
                core.repository,
                TagLogger("Banner" + StaticAdPicker::class.simpleName!!),
            )
            // The same ImageFileCache goes to the HTTP image loader and, through core.imageCache,
            // to the cache cleaner.
            val imageCache = ImageFileCache(core.fileSystem, TagLogger(ImageFileCache::class.simpleName!!))
            core.imageCache = imageCache
            core.imageLoader = HttpImageLoader(httpClient, imageCache, TagLogger(HttpImageLoader::class.simpleName!!))
            core.cache = FileAssetCache(core.fileSystem, TagLogger(FileAssetCache::class.simpleName!!))
            // Gets both the IO and the Main dispatcher. The same instance is later shared with the
            // cache cleaner, the manifest loader, RewardsManager and AdServices.
            core.appSheetDisplayController = AppSheetDisplayControllerImpl(
                core.networkMonitor,
                configProvider,
                appContext,
                TagLogger(AppSheetDisplayControllerImpl::class.simpleName!!),
                Dispatchers.IO,
                Dispatchers.Main,
            )
            // The cleaner is shared with the manifest loader, RewardsManager and AdServices.
            core.adAssetCacheCleaner = AdAssetCacheCleanerImpl(
                configProvider,
                core.cache,
                core.imageCache,
                core.repository.getAssetStore(),
                core.repository.getAdStore(),
                core.appSheetDisplayController,
                TagLogger(AdAssetCacheCleanerImpl::class.simpleName!!),
            )
            // ProcessLifecycleOwner reports the lifecycle of the whole app process rather than of
            // one activity, so the app state seen here is process-wide.
            val appStateMonitor = AppStateMonitor(
                TagLogger(AppStateMonitor::class.simpleName!!),
                Dispatchers.Main,
                ProcessLifecycleOwner.get(),
            )
            core.appStateMonitor = appStateMonitor
            // BreathMonitor combines the interval, battery, network, app-state and session inputs.
            // It is handed to every synchronizer, the purchase manager, RewardsManager,
            // AdServices, the banner roller and BannerRefreshCondition. cleanup reaches its
            // monitors and subscriptions through it.
            core.breathMonitor = BreathMonitor(
                breathInterval,
                batteryMonitor,
                core.networkMonitor,
                appStateMonitor,
                core.repository.getSession(),
                TagLogger(BreathMonitor::class.simpleName!!),
            )
            // One list of three trackers, shared by DefaultAppStore and TrackerDispatcher. Each
            // tracker builds its own URL resolver, separate from the resolver instances inside
            // trackingUrls below.
            val adTrackers = listOf(
                ImpressionTracker(
                    idProvider,
                    httpClient,
                    core.repository,
                    ImpressionUrlResolver(configProvider),
                    TagLogger(ImpressionTracker::class.simpleName!!),
                    Dispatchers.IO,
                ),
                ClickTracker(
                    idProvider,
                    httpClient,
                    core.repository,
                    ClickUrlResolver(configProvider),
                    TagLogger(ClickTracker::class.simpleName!!),
                    Dispatchers.IO,
                ),
                PlaybackTracker(
                    idProvider,
                    httpClient,
                    core.repository,
                    PlaybackUrlResolver(),
                    TagLogger(PlaybackTracker::class.simpleName!!),
                    Dispatchers.IO,
                ),
            )
            val trackingUrls = TrackingUrlResolver(
                listOf(ImpressionUrlResolver(configProvider), ClickUrlResolver(configProvider), PlaybackUrlResolver())
            )
            // DefaultAppStore gets the tracker list and the app-state monitor, and is then passed
            // on to AdServices and the banner roller.
            core.appStore = DefaultAppStore(
                TagLogger(DefaultAppStore::class.simpleName!!),
                adTrackers,
                core.appStateMonitor,
            )
            // Built before DataLoader because DataLoader takes it.
            core.inAppPurchaseManager = InAppPurchaseManager(
                appContext,
                core.breathMonitor,
                billingConfigCache,
                storage,
                core.repository.getSession(),
                TagLogger(InAppPurchaseManager::class.simpleName!!),
                Dispatchers.IO,
            )
            // Downloads are written into core.cache. AssetLoader serves both file assets and
            // images, and the same instance is used by the manifest loader and AssetSynchronizer.
            val assetDownloader = AssetDownloader(httpClient, core.cache, TagLogger(AssetDownloader::class.simpleName!!))
            val assetLoader = AssetLoader(
                assetDownloader,
                core.imageLoader,
                TagLogger(AssetLoader::class.simpleName!!),
                Dispatchers.IO,
            )
            val dataLoader = DataLoader(
                core.inAppPurchaseManager,
                TagLogger(DataLoader::class.simpleName!!),
                Dispatchers.IO,
            )
            val manifestApi = ManifestApi(
                apiKey,
                idProvider,
                core.repository,
                httpClient,
                billingConfigCache,
                TagLogger(ManifestApi::class.simpleName!!),
            )
            // storage fills three separate constructor parameters, so one object serves each of
            // those roles.
            val manifestLoader = ManifestLoader(
                appContext,
                manifestApi,
                core.repository,
                storage,
                storage,
                manifestCache,
                storage,
                core.adAssetCacheCleaner,
                core.appSheetDisplayController,
                assetLoader,
                dataLoader,
                TagLogger(ManifestLoader::class.simpleName!!),
                Dispatchers.IO,
            )
            core.manifestSynchronizer = ManifestSynchronizer(
                manifestLoader,
                core.breathMonitor,
                TagLogger(ManifestSynchronizer::class.simpleName!!),
                Dispatchers.IO,
            )
            val monitor = core.breathMonitor
            val manifestSynchronizer = core.manifestSynchronizer
            val assetSynchronizer = AssetSynchronizer(
                monitor,
                core.repository.getAssetStore(),
                assetLoader,
                TagLogger(AssetSynchronizer::class.simpleName!!),
                Dispatchers.IO,
            )
            // Reads the asset store like AssetSynchronizer but loads through dataLoader.
            val dataSynchronizer = DataSynchronizer(
                monitor,
                core.repository.getAssetStore(),
                dataLoader,
                TagLogger(AssetSynchronizer::class.simpleName!!),
                Dispatchers.IO,
            )
            val eventStore = core.repository.getEventStore()
            val trackerDispatcher = TrackerDispatcher(
                adTrackers,
                TagLogger(TrackerDispatcher::class.simpleName!!),
                Dispatchers.IO,
            )
            // The core holds four synchronizers behind one CompositeSynchronizer, and cleanup
            // stops and disposes them through this single handle. The analytics synchronizer below
            // stays outside it and is stopped on its own.
            core.synchronizer = CompositeSynchronizer(
                listOf(
                    manifestSynchronizer,
                    EventSynchronizer(
                        monitor,
                        eventStore,
                        trackerDispatcher,
                        TagLogger(EventSynchronizer::class.simpleName!!),
                        Dispatchers.IO,
                    ),
                    assetSynchronizer,
                    dataSynchronizer,
                )
            )
            core.rewardsManager = RewardsManager(
                core.breathMonitor,
                core.repository.getAdStore(),
                core.adAssetCacheCleaner,
                core.appSheetDisplayController,
                configProvider,
                TagLogger(RewardsManager::class.simpleName!!),
                Dispatchers.IO,
            )
            // AdServices is the controller whose interstitialPresenter and rewardScreenPresenter
            // the show and reward-screen coroutines call.
            core.controller = AdServices(
                core.breathMonitor,
                core.repository,
                storage,
                configProvider,
                core.appStore,
                core.inAppPurchaseManager,
                core.appSheetDisplayController,
                core.adAssetCacheCleaner,
                core.rewardsManager,
                core.imageLoader,
                core.fullscreenVideoAdPicker,
                trackingUrls,
            )
            // ManifestAnalyticsSender also reads the manifest cache's store. Both senders share
            // the API key and the client.
            val analyticsSenders = listOf(
                AnalyticsSender(
                    apiKey,
                    core.repository,
                    httpClient,
                    TagLogger(AnalyticsSender::class.simpleName!!),
                    Dispatchers.IO,
                ),
                ManifestAnalyticsSender(
                    apiKey,
                    core.repository,
                    httpClient,
                    manifestCache.manifestStore,
                    TagLogger(ManifestAnalyticsSender::class.simpleName!!),
                    Dispatchers.IO,
                ),
            )
            core.analyticsSynchronizer = AnalyticsSynchronizer(
                core.breathMonitor,
                core.repository.getSession(),
                analyticsSenders,
                TagLogger(AnalyticsSynchronizer::class.simpleName!!),
                Dispatchers.IO,
            )
            // The banner roller runs on the Main dispatcher. Its banners list and
            // stateSubscription are what cleanup destroys and disposes.
            core.bannerAdRoller = BannerAdRoller(
                core.breathMonitor,
                storage,
                core.repository,
                core.appStore,
                configProvider,
                core.rewardsManager,
                trackingUrls,
                core.imageLoader,
                BannerRefreshCondition(configProvider, core.breathMonitor),
                core.bannerAdPicker,
                TagLogger(BannerAdRoller::class.simpleName!!),
                Dispatchers.Main,
            )
            core.sessionTracker = SessionTracker(
                appContext,
                storage,
                core.repository.getSession(),
                TagLogger(SessionTracker::class.simpleName!!),
                Dispatchers.IO,
            )

            // sdkCore is published before start, so other threads can see a non-null core while
            // state is still INITIALIZING. showAd, createBanner and registerNetworkObserver each
            // also test for INITIALIZING, so such calls are still treated as not ready. If start
            // throws, the exception handler sets sdkCore back to null.
            sdkCore = core
            sdkCore?.start()

            logger.info("initialize done")
            session.track(AnalyticEventMeta.InitializeEvent.initializeSuccess)
            // State returns to IDLE only after start and the success event, and before the
            // listener is told. An onInitialized callback that calls showAd at once therefore
            // finds the SDK ready.
            state = SdkState.IDLE
            CoroutineScope(dispatcherProvider.main).launch {
                InitializeCompletionAction(listener, networkMonitor).invoke()
            }
        }
    }

    /**
     * Reports a rejected or crashed show as a "show_failed" event tagged with the ad type, then
     * calls onShowFailed on the main dispatcher. It never touches state. When showAd throws
     * ALREADY_SHOWING, the ad already on screen must keep SHOWING_AD, and the reset after a crash
     * is left to ShowExceptionHandler.
     */
    private class ShowFailureHandler(private val adType: AdType, private val session: AdSession, private val listener: ShowListener) {
        operator fun invoke(e: Throwable) {
            val showError = e.toShowError()
            logger.info("show failed $adType")
            val data = mapOf(
                "reason" to showError.type.nameBeautified,
                "detailed_reason" to showError.message
            )
            session.track(AnalyticsEvent("show_failed", data), adType)
            CoroutineScope(dispatcherProvider.main).launch {
                listener.onShowFailed(showError)
            }
        }
    }

    /**
     * Catches anything ShowCoroutine throws, including the !! on a core that cleanup cleared after
     * launch. It frees the state for the next show, then reports the error.
     */
    private class ShowExceptionHandler(key: CoroutineExceptionHandler.Key, private val listener: ShowFailureHandler) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // in case of the SDK failure - clean the state
            state = SdkState.IDLE

            listener(exception)
        }
    }

    /**
     * Wraps the caller's ShowListener for one show. Every callback is logged with the ad type and
     * passed through. Completion or failure sets state back to IDLE before the caller hears of it,
     * so a show started from onShowCompleted is accepted. Callbacks arrive on whatever thread the
     * presenter uses.
     */
    private class ForwardingShowListener(
        private val listener: ShowListener,
        private val adType: AdType
    ) : ShowListener {
        override fun onUserEarnedReward(reward: TormeraReward) {
            logger.info("onUserEarnedReward $adType ${reward.id}")
            listener.onUserEarnedReward(reward)
        }

        override fun onShowCompleted() {
            logger.info("onShowCompleted $adType")
            state = SdkState.IDLE
            listener.onShowCompleted()
        }

        override fun onShowFailed(error: ShowError) {
            state = SdkState.IDLE
            // A new ShowError is built from the type alone, so the caller receives no message from
            // the incoming error.
            listener.onShowFailed(ShowError(error.type))
        }

        override fun onShowImpression(impressionId: String) {
            logger.info("onShowImpression $adType")
            listener.onShowImpression(impressionId)
        }

        override fun onShowPlaybackEvent(event: PlaybackEvent) {
            logger.info("onShowPlaybackEvent $adType ${event.raw()}")
            listener.onShowPlaybackEvent(event)
        }

        override fun onUserPurchasedProducts(products: List<TormeraPurchasedProduct>) {
            logger.info("onUserPurchasedProducts $adType $products")
            listener.onUserPurchasedProducts(products)
        }
    }

    private class ShowCoroutine(
        private val activity: Activity,
        private val adType: AdType,
        private val listener: ShowListener,
    ) {
        suspend operator fun invoke() {
            val forwarding = ForwardingShowListener(listener, adType)
            // showAd checked sdkCore before launching. The presenter gets the forwarding wrapper
            // rather than the raw listener, so the state resets in the wrapper take effect.
            sdkCore!!.controller.interstitialPresenter
                .show(
                    activity,
                    adType,
                    forwarding,
                )
            logger.info("showAd done for $adType")
        }
    }

    /**
     * Handed to the reward screen presenter as its finish callback; it is the normal way
     * SHOWING_CLAIM_REWARD returns to IDLE. It holds no data, so a single object serves every
     * call.
     */
    private object ResetStateAction : () -> Unit {
        override fun invoke() {
            state = SdkState.IDLE
        }
    }

    /**
     * Opens the offline rewards screen on the main dispatcher with the caller's listener
     * unwrapped. Unlike a show, the state reset comes from ResetStateAction, which is passed
     * alongside.
     */
    private class PresentRewardsCoroutine(private val activity: Activity, private val listener: ClaimRewardsListener) {
        suspend operator fun invoke() {
            val sdkCore = sdkCore!! // safe as it's already verified
            sdkCore.controller.rewardScreenPresenter
                .present(
                    activity,
                    listener,
                    ResetStateAction,
                )

            logger.info("presentOfflineRewardsScreen done")
        }
    }

    /**
     * Any throwable that is not already a ClaimRewardError becomes one of type INTERNAL_ERROR that
     * keeps the original message. The result is tracked as a claim-reward failure with
     * rewardSource OFFLINE, then delivered to onRewardScreenFailed on the main dispatcher.
     */
    private class ClaimRewardsFailureHandler(private val session: AdSession, private val listener: ClaimRewardsListener) {
        operator fun invoke(e: Throwable) {
            val clickError = if (e is ClaimRewardError) e else ClaimRewardError(ClaimRewardError.Type.INTERNAL_ERROR, e.message)
            session.track(AnalyticEventMeta.ClaimRewardEvent.factory.claimRewardFailed(clickError), rewardSource = RewardSource.OFFLINE)
            logger.info("onRewardScreenFailed with error: ${clickError.type.nameBeautified}")

            CoroutineScope(dispatcherProvider.main).launch {
                listener.onRewardScreenFailed(clickError)
            }
        }
    }

    /**
     * Frees SHOWING_CLAIM_REWARD when the presenting coroutine throws, since ResetStateAction may
     * then never run.
     */
    private class ClaimRewardsExceptionHandler(key: CoroutineExceptionHandler.Key, private val listener: ClaimRewardsFailureHandler) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // in case of the SDK failure - clean the state
            state = SdkState.IDLE
            listener(exception)
        }
    }

    companion object {
        private val logger: TagLogger = TagLogger(TormeraAds::class.simpleName!!)
        @Volatile
        private var sdkCore: SdkCore? = null
        /**
         * The single flag that keeps initialization, fullscreen shows and the reward screen from
         * overlapping; see SdkState for how it moves between values.
         */
        @Volatile
        private var state: SdkState = SdkState.IDLE

        /**
         * Holds observers registered before the SDK is ready. A ConcurrentLinkedQueue lets
         * registerNetworkObserver add while InitializeCompletionAction iterates, and its weakly
         * consistent iterator never throws ConcurrentModificationException.
         */
        private var pendingNetworkObservers: ConcurrentLinkedQueue<NetworkObserver> = ConcurrentLinkedQueue()

        /**
         * A new DispatcherProvider is created on each access, so every launch and failure handler
         * gets a fresh one.
         */
        private val dispatcherProvider: DispatcherProvider
            get() = DispatcherProvider()

        /**
         * Passes straight through to ServiceLocator, so it can be read before initialize.
         */
        val settings: TormeraSettings
            get() = ServiceLocator.settings

        /**
         * Returns as soon as setup is launched, and the outcome reaches the listener later. A call
         * while INITIALIZING is dropped with no callback at all. A call after success answers
         * onInitialized directly on the caller's thread and tracks no new attempt.
         */
        fun initialize(
            context: Context,
            apiKey: String,
            listener: InitializationListener,
        ) {
            logger.info("initialize")

            // Dependencies are resolved through the application context before any check, so every
            // call has a session to report to, even one that is dropped.
            val appContext = context.applicationContext
            val repository = ServiceLocator.getDependencies(appContext)
            val session = repository.getSession()

            if (state == SdkState.INITIALIZING) {
                return
            }

            val handler = InitializeFailureHandler(session, listener)
            try {
                if (sdkCore != null) {
                    logger.info("already initialized")
                    listener.onInitialized()
                    return
                }

                // The attempt is tracked before the key check, so an invalid key still counts as
                // an attempt.
                session.trackInitializeAttempt()

                // The key must be exactly 16 characters and contain no whitespace.
                val apiKeyCleared = apiKey.filterNot { it.isWhitespace() }
                // Both tests must pass. A 16-character key plus a trailing newline is 17
                // characters long; filtering drops the newline, so the two strings differ and the
                // call throws even though the filtered key has 16 characters. A 15-character key
                // with no whitespace passes the first test and fails on length.
                if (apiKeyCleared != apiKey || !(apiKeyCleared.length == 16)) {
                    throw InitError(InitError.Type.INVALID_API_KEY)
                }

                Log.d("AdsSdk", "[AdIntegrationManager] initializing with [${ServiceLocator.getIdProvider(context).getIdentity().id}]")
                // Set before the launch, so a second initialize, showAd or createBanner arriving
                // while setup runs sees INITIALIZING. A failed key check leaves state unchanged
                // because it throws before this line.
                state = SdkState.INITIALIZING

                val exceptionHandler = InitializeExceptionHandler(CoroutineExceptionHandler, handler)
                // The exception handler sits in the scope's context, so any throw inside setup
                // goes to InitializeExceptionHandler rather than the thread's default handler.
                CoroutineScope(dispatcherProvider.io + exceptionHandler).launch {
                    InitializeCoroutine(
                        context,
                        repository,
                        session,
                        appContext,
                        apiKey,
                        listener,
                    ).invoke()
                }
            } catch (e: Exception) {
                // Only failures before the launch land here, such as the key check. They are
                // reported through the same handler as coroutine failures, but without resetting
                // state or sdkCore.
                handler(e)
            }
        }

        /**
         * Returns the banner view, or null. It is rejected only when there is no core or state is
         * INITIALIZING, so a banner can be created while a fullscreen ad or the reward screen is
         * showing, and state is not changed. On failure it tracks a BANNER show_failed event and
         * calls onShowFailed synchronously on the caller's thread, not on the main dispatcher.
         */
        fun createBanner(activity: Activity, listener: AdViewListener): TormeraAdView? {
            val contextTracker = ServiceLocator.getDependencies(activity.applicationContext).getSession()

            return try {
                if (sdkCore == null || state == SdkState.INITIALIZING) {
                    throw ShowError(ShowError.Type.NOT_INITIALIZED)
                }
                val core = sdkCore!!
                core.createBannerAdView(activity, listener)
            } catch (e: Exception) {
                val showError = e.toShowError()

                val data = mapOf(
                    "reason" to showError.type.nameBeautified,
                    "detailed_reason" to showError.message
                )
                contextTracker.track(AnalyticsEvent("show_failed", data), AdType.BANNER)

                listener.onShowFailed(showError)
                null
            }
        }

        /**
         * Request and show a Tormera interstitial ad. The callback [listener] is required to know the status for the ad display action.
         *
         * @param activity
         * @param listener
         */
        fun showInterstitial(activity: Activity, listener: ShowListener) {
            showAd(activity, AdType.INTERSTITIAL, listener)
        }

        /**
         * Request and show a Tormera rewarded ad. The callback [listener] is required to know the status for the ad display action.
         *
         * @param activity
         * @param listener
         */
        fun showRewarded(activity: Activity, listener: ShowListener) {
            showAd(activity, AdType.REWARDED, listener)
        }

        /**
         * Shared by the interstitial and rewarded calls. The session's detach for this ad type
         * runs before any check, so it happens even for rejected calls.
         */
        private fun showAd(activity: Activity, adType: AdType, listener: ShowListener) {
            val contextTracker = ServiceLocator.getDependencies(activity.applicationContext).getSession()
            contextTracker.detach(adType)

            val handler = ShowFailureHandler(adType, contextTracker, listener)

            try {
                if (sdkCore == null) {
                    throw ShowError(ShowError.Type.NOT_INITIALIZED)
                }

                // Each busy state maps to its own ShowError; for example, SHOWING_CLAIM_REWARD
                // gives CLAIM_REWARDS_SCREEN_SHOWING. The throw is caught below, so the listener
                // gets it through ShowFailureHandler on the main dispatcher and state is left as
                // it was.
                when (state) {
                    SdkState.INITIALIZING -> {
                        throw ShowError(ShowError.Type.NOT_INITIALIZED)
                    }

                    SdkState.SHOWING_AD -> {
                        throw ShowError(ShowError.Type.ALREADY_SHOWING)
                    }

                    SdkState.SHOWING_CLAIM_REWARD -> {
                        throw ShowError(ShowError.Type.CLAIM_REWARDS_SCREEN_SHOWING)
                    }

                    else -> {
                        // The else branch covers only IDLE. State is set before the launch, so a
                        // second call made before the coroutine starts gets ALREADY_SHOWING.
                        state = SdkState.SHOWING_AD
                        val failureHandler = ShowExceptionHandler(CoroutineExceptionHandler, handler)
                        val scope = CoroutineScope(dispatcherProvider.main + failureHandler)
                        scope.launch {
                            ShowCoroutine(
                                activity,
                                adType,
                                listener,
                            ).invoke()
                        }
                    }
                }
            } catch (e: Exception) {
                handler(e)
            }
        }

        /**
         * Reads the core's rewards with no state check. Null means either that there is no core or
         * that the read threw, and the caller cannot tell the two apart.
         */
        fun checkOfflineRewards(): TormeraRewards? {
            return try {
                val rewards = sdkCore?.rewards
                logger.info("checkRewards - on retrieved $rewards")
                rewards
            } catch (exception: Exception) {
                null
            }
        }

        /**
         * Each call, including one that fails, records a claim-reward attempt ("cr_attempt").
         */
        fun presentOfflineRewardsScreen(activity: Activity, listener: ClaimRewardsListener) {
            val contextTracker = ServiceLocator.getDependencies(activity.applicationContext).getSession()
            contextTracker.trackClaimRewardAttempt()

            val handler = ClaimRewardsFailureHandler(contextTracker, listener)

            try {
                // This failure and the INITIALIZING and SHOWING_AD ones below call the listener
                // synchronously on the caller's thread. They bypass ClaimRewardsFailureHandler, so
                // no claim-reward failure event is tracked for them.
                if (sdkCore == null) {
                    listener.onRewardScreenFailed(ClaimRewardError(ClaimRewardError.Type.NOT_INITIALIZED))
                    return
                }

                when (state) {
                    SdkState.IDLE -> {
                        // The when covers all four states, and IDLE is the only one that launches
                        // the screen. Setting the state first blocks showAd and a second launch.
                        state = SdkState.SHOWING_CLAIM_REWARD
                        val failureHandler = ClaimRewardsExceptionHandler(CoroutineExceptionHandler, handler)
                        CoroutineScope(dispatcherProvider.main + failureHandler).launch {
                            PresentRewardsCoroutine(
                                activity,
                                listener,
                            ).invoke()
                        }
                    }

                    SdkState.SHOWING_CLAIM_REWARD -> {
                        // A repeat call while the screen is up answers onRewardScreenShown instead
                        // of failing, and nothing new is launched.
                        listener.onRewardScreenShown()
                    }

                    SdkState.INITIALIZING -> {
                        listener.onRewardScreenFailed(ClaimRewardError(ClaimRewardError.Type.NOT_INITIALIZED))
                    }

                    SdkState.SHOWING_AD -> {
                        listener.onRewardScreenFailed(ClaimRewardError(ClaimRewardError.Type.AD_SHOWING))
                    }
                }
            } catch (e: Exception) {
                handler(e)
            }
        }

        /**
         * Releases the core in this order: synchronizers stop before dispose, then the breath
         * monitor's app-state, network and battery parts and their subscriptions, then the reward
         * and banner subscriptions, the billing connection and the static registries. Both fields
         * are reset unconditionally, so the next initialize builds a fresh core.
         */
        fun cleanup() {
            sdkCore?.let {
                it.synchronizer.stop()
                it.analyticsSynchronizer.stop()

                it.synchronizer.dispose()

                val breath = it.breathMonitor
                breath.appStateMonitor.stop()
                breath.networkMonitor.stopMonitoring()
                breath.networkMonitor.stateListener = null
                breath.batteryMonitor.stop()
                breath.networkSubscription?.onDispose?.invoke()
                breath.appStateSubscription?.onDispose?.invoke()

                it.rewardsManager.monitorSubscription?.onDispose?.invoke()

                with(it.bannerAdRoller) {
                    // Each banner view is destroyed, then the list is replaced with a new empty
                    // one rather than reused.
                    banners.forEach { it.view.destroy() }
                    banners = mutableListOf()
                    stateSubscription.onDispose()
                }

                with(it.inAppPurchaseManager.billingConnector) {
                    // The billing client and the purchase callback are set to null after release,
                    // so the connector keeps no reference to them.
                    billingClient?.endConnection()
                    billingClient = null
                    purchaseFlowCallback?.onDispose?.invoke()
                    purchaseFlowCallback = null
                }

                AdActivityRegistry.lookup.clear()
                CommunicationRegistry.communications.clear()
            }

            // Runs outside the let, so registrations made while no core existed are disposed too;
            // the list is then emptied.
            ServiceLocator.pendingEvents.forEach { it.onDispose() }
            ServiceLocator.pendingEvents.clear()

            // Queued observers are dropped, so a later initialize does not replay to them.
            pendingNetworkObservers.clear()

            // Resetting state here ends the show and reward-screen tracking, even if one is still
            // on screen.
            sdkCore = null
            state = SdkState.IDLE
        }

        /**
         * Subscribes the observer to connectivity changes at once, whether or not the SDK is
         * ready, and keeps the disposable in ServiceLocator.pendingEvents for cleanup. For
         * example, registering during INITIALIZING gives live changes from now on plus one replay
         * of the current state when setup completes. Registering after success gives the current
         * state at once, on the caller's thread.
         */
        fun registerNetworkObserver(context: Context, observer: NetworkObserver) {
            val networkMonitor = ServiceLocator.getConnectivityProvider(context)

            val disposable = networkMonitor.register {
                observer.onNetworkChange(it.connected)
            }
            ServiceLocator.pendingEvents.add(disposable)

            if (sdkCore == null || state == SdkState.INITIALIZING) {
                pendingNetworkObservers.add(observer)
            } else {
                observer.onNetworkChange(networkMonitor.getState().connected)
            }
        }

        /**
         * initialize moves IDLE to INITIALIZING, and state goes back when setup ends or fails.
         * showAd moves IDLE to SHOWING_AD, undone by ForwardingShowListener or
         * ShowExceptionHandler. presentOfflineRewardsScreen moves IDLE to SHOWING_CLAIM_REWARD,
         * undone by ResetStateAction or ClaimRewardsExceptionHandler. cleanup forces IDLE from any
         * value.
         */
        enum class SdkState {
            INITIALIZING, SHOWING_AD, SHOWING_CLAIM_REWARD, IDLE
        }
    }
}
