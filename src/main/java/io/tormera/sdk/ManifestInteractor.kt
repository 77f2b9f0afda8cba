/*
 * Keeps the SDK's ads in line with a remote manifest. It fetches the manifest from
 * ManifestService, turns each entry into an Advertising, downloads assets and data, saves the
 * result through AdRepository and records analytics events for fetch and data sync outcomes. Both
 * initialise and fetch go through fetchRemoteManifest, then updateLocalData, then
 * updateAdsWithManifestData, and finish with triggerDataSyncSuccessEvent. They share state in
 * manifestStorage, the ad DAO and the lastDataSyncTime in generalStorage. One sync flags ads that
 * have left the manifest as outdated, and a later initialise with a stored manifest deletes them.
 */
package io.tormera.sdk

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.net.MalformedURLException

/**
 * ioDispatcher is used only for the background manifest refresh that initialise launches when a
 * stored manifest already exists.
 */
internal class ManifestInteractor(
    private val context: Context,
    private val service: ManifestService,
    private val repository: AdRepository,
    private val generalStorage: GeneralStorage,
    private val manifestStorage: ManifestStorage,
    private val manifestCacheUpdater: ManifestCacheUpdater,
    private val bannerStorage: BannerStorage,
    private val adAssetCacheCleaner: AdAssetCacheCleaner,
    private val appSheet: AppSheet,
    private val assetLoader: AdAssetLoader,
    private val dataLoader: AdDataLoader,
    private val logger: LogService,
    private val ioDispatcher: CoroutineDispatcher,
) {

    /**
     * Initializes the SDK by fetching the manifest and updating local data.
     * Calls the provided callback function upon completion.
     *
     * @param callback The callback function to invoke when initialization is complete.
     */
    suspend fun initialise(callback: () -> Unit) {
        logger.v("Initialising Manifest Interactor")
        // Declared as a var because the background coroutine reassigns it to
        // ASYNCHRONOUS_INITIALISATION. The synchronous failure tracking has already read the
        // earlier value by then.
        var trigger = SdkEventType.SYNCHRONOUS_INITIALISATION
        val previousManifest = manifestStorage.getManifestStorageData()?.manifest

        // This timer is also reused by the background coroutine, which sets a new startTime before
        // its own fetch.
        val fetchTimer = ElapsedTimer()
        val dataSyncTimer = ElapsedTimer()

        // First run with nothing stored. The manifest must be fetched and applied before
        // returning, and any error is tracked and rethrown. The finally block runs the callback
        // once on both success and failure.
        if (previousManifest == null) {
            // No stored manifest: fetch it and sync the data before returning
            try {
                fetchTimer.startTime = System.currentTimeMillis()
                val currentManifest = fetchRemoteManifest(trigger, fetchTimer)
                dataSyncTimer.startTime = System.currentTimeMillis()
                updateLocalData(null, currentManifest, trigger, dataSyncTimer)
            } catch (clientException: ApiException) {
                trackFetchFailure(clientException, trigger, fetchTimer)
                throw clientException
            } catch (e: Exception) {
                trackDataSyncFailure(e, trigger, dataSyncTimer)
                throw e
            } finally {
                callback()
            }
            return
        }

        // A stored manifest exists: update the ads from it now and refresh the manifest in the background
        deleteOutdatedAdsAndAssets()
        // An error from applying the stored manifest is held here rather than thrown. That way the
        // background refresh is still launched, and the error is rethrown only afterwards.
        var deferredException: Exception? = null
        try {
            dataSyncTimer.startTime = System.currentTimeMillis()
            updateAdsWithManifestData(previousManifest)
            triggerDataSyncSuccessEvent(trigger, dataSyncTimer)
        } catch (e: Exception) {
            logger.v("initialise - update ads error = " + e.message)
            trackDataSyncFailure(e, trigger, dataSyncTimer)
            deferredException = e
        }

        // This scope is not tied to any lifecycle and initialise does not wait for it. On this
        // path the callback runs only in the coroutine's finally block, so it may fire after
        // initialise has already returned or thrown.
        CoroutineScope(ioDispatcher).launch {
            val asyncDataSyncTimer = ElapsedTimer()
            trigger = SdkEventType.ASYNCHRONOUS_INITIALISATION
            try {
                logger.v("Fetching manifest asynchronously")
                fetchTimer.startTime = System.currentTimeMillis()
                val currentManifest = fetchRemoteManifest(trigger, fetchTimer)
                asyncDataSyncTimer.startTime = System.currentTimeMillis()
                updateLocalData(previousManifest, currentManifest, trigger, asyncDataSyncTimer)
            } catch (clientException: ApiException) {
                logger.v("Asynchronous manifest fetch failed")
                trackFetchFailure(clientException, trigger, fetchTimer)
            } catch (e: Exception) {
                logger.v("Asynchronous manifest data sync failed")
                trackDataSyncFailure(e, trigger, asyncDataSyncTimer)
            } finally {
                logger.v("Asynchronous initialisation finished")
                callback()
            }
        }

        if (deferredException != null) throw deferredException
        logger.v("Manifest Interactor initialised")
    }

    /**
     * Update payload
     * - Build ad list
     * - Check available assets
     *
     */
    suspend fun updateAdsWithManifestData(manifestDto: ManifestDto) {
        logger.v("\nUpdating ads with manifest data: $manifestDto")

        // This holds the manifest-wide cache settings. Only maxAds is read from it, to cap the ad
        // list below.
        val manifestConfig = manifestDto.config.cache.global

        // Build Ads
        val adsDto = manifestDto.ads
        // Entries with no media source are dropped, because buildAd returns null for them.
        val ads = (adsDto ?: emptyList()).mapNotNull { dto ->
            buildAd(dto, manifestDto.config.ads.global)
        }
            // Trim the list to the configured maximum number of ads
            .let { ads ->
                val limit = manifestConfig?.maxAds ?: ads.size
                // If there are 5 built ads and maxAds is 3, the first 3 are kept. If maxAds is
                // null, the limit equals the list size and all ads are kept.
                ads.subList(0, if (ads.size < limit) ads.size else limit).toList()
            }

        logger.v("Trimmed ads: ${ads.joinToString { it.id }}")
        // Ads stored before this update
        val existingAds = repository.adDao.getAllAds()
        logger.v("Existing ads: ${existingAds.joinToString { it.id }}")

        // Download assets
        val loadedAdsWithAssets = assetLoader.loadAssets(ads)

        // Assets download failed
        if (loadedAdsWithAssets.all { it.asset !is Advertising.Asset.Local }) {
            throw SdkException2(SdkException2.ErrorType.ASSETS_FAILED_TO_LOAD, "No assets loaded")
        }

        // Only the ads returned by loadData are saved. By contrast, appSheet.preload receives the
        // whole trimmed list.
        val formValidAds = dataLoader.loadData(loadedAdsWithAssets)

        appSheet.preload(ads)

        repository.adDao.saveAds(formValidAds)

        // Mark stored ads that are no longer in the manifest as outdated
        val outdatedAds = existingAds.filter { existing -> ads.none { it.id == existing.id } }
        logger.v("Outdated ads: ${outdatedAds.joinToString { it.id }}")
        if (outdatedAds.isNotEmpty()) {
            outdatedAds.forEach { it.isOutdated = true }
            repository.adDao.saveAds(outdatedAds)
        }
    }

    /**
     * Builds an ad from its manifest entry, or returns null when the entry has no media source.
     * The ad's own config wins over the manifest-wide one.
     */
    private fun buildAd(dto: AdDTO, config: AdConfigDTO.ConfigDTO?): Advertising? {
        // Missing source variants fall back to the first available one
        val uri = dto.uri ?: return null
        // The best available variant fills any gaps. For example, with only low set, all three
        // sources point to low. With none set, the entry is skipped.
        val fallback = uri.high ?: uri.med ?: uri.low ?: return null
        // A per-ad config replaces the global ads config as a whole; the two are not merged field
        // by field.
        val adConfig = dto.config?.config ?: config
        val tracker = dto.tracker
        val inAppPurchase = dto.inAppPurchase
        return Advertising(
            adId = dto.id,
            type = Advertising.AdType.values().firstOrNull { it.value == dto.type || it.name == dto.type },
            contentType = dto.contentType ?: "",
            duration = dto.duration ?: 0,
            source = AdvertisingSource(uri.high ?: fallback, uri.med ?: fallback, uri.low ?: fallback),
            tracker = AdvertisingTracker(
                tracker?.impression.orEmpty(), tracker?.rewardClick.orEmpty(), tracker?.rewardImpression.orEmpty(),
                tracker?.skip.orEmpty(), tracker?.adReward.orEmpty(), tracker?.videoStart.orEmpty(),
                tracker?.video1stQuartile.orEmpty(), tracker?.videoMidpoint.orEmpty(),
                tracker?.video3rdQuartile.orEmpty(), tracker?.videoEnd.orEmpty(),
            ),
            config = AdvertisingConfig(
                cpi = dto.config?.cpi ?: 0.0,
                skip = if (adConfig?.skipEnabled == true) {
                    // A Skip is built only when skipEnabled is exactly true. A missing countdown
                    // or delay becomes 0.
                    AdvertisingConfig.Skip(adConfig.skipCountdown ?: 0, adConfig.skipDelay ?: 0)
                } else null,
                prompt = AdvertisingConfig.Prompt(adConfig?.promptPlayback ?: false, adConfig?.promptDismiss ?: false),
                audioMuted = adConfig?.audioMuted ?: false,
            ),
            auction = AdvertisingAuction(dto.auction?.bidCpi ?: 0.0, dto.auction?.bidCpm ?: 0, dto.auction?.platform ?: ""),
            targetApp = dto.targetApp?.let { TargetApp(it.storeId, it.storeName ?: "", it.iconUrl) },
            inAppPurchase = inAppPurchase?.productId?.let { productId ->
                PurchaseType.values().firstOrNull { it.value == inAppPurchase.productType }?.let { type ->
                    ProductInfo.NotLoadedState(productId, type, inAppPurchase.iconUrl)
                }
            },
            campaignId = dto.campaignId,
            isOutdated = false,
            asset = Advertising.Asset.Empty,
        )
    }

    /**
     * Updates the cached manifest, the ads and the stored manifest, then reports the data sync success.
     *
     * @param previousManifest Previously stored manifest, if any
     * @param currentManifest Newly fetched manifest
     * @param sdkEventType Data sync trigger
     * @param timer Data sync timer
     */
    suspend fun updateLocalData(
        previousManifest: ManifestDto?, currentManifest: ManifestDto,
        sdkEventType: SdkEventType, timer: ElapsedTimer
    ) {
        logger.v("Updating local data")
        // The manifest cache is updated first, so it takes the new manifest even if the ad update
        // below throws.
        manifestCacheUpdater.update(currentManifest)

        // A missing flag counts as off. Only a change from on to off wipes all ads and assets
        // before the new ads are built.
        val testModePreviously = previousManifest?.meta?.testModeEnabled ?: false
        val currentTestMode = currentManifest.meta.testModeEnabled ?: false

        // Clear the test mode data if test mode was previously on, but now it's off.
        if (testModePreviously && !currentTestMode) {
            clearTestModeData()
        }

        // If this throws, saveManifest below is skipped, so the previously stored manifest stays
        // in place for the next initialise.
        updateAdsWithManifestData(currentManifest)

        // Save the manifest to storage.
        manifestStorage.saveManifest(currentManifest)
        // Banner storage is cleared only after a successful ad update and manifest save.
        bannerStorage.clearBannerStorage()

        triggerDataSyncSuccessEvent(sdkEventType, timer)
        logger.v("Updated local data")
    }

    /**
     * Fetches the manifest from the service and updates local data.
     *
     * @param sdkEventType Sdk Event type which triggered manifest update
     */
    suspend fun fetch(sdkEventType: SdkEventType) {
        logger.v("Fetching manifest")
        val fetchTimer = ElapsedTimer()
        val dataSyncTimer = ElapsedTimer()

        try {
            val previousManifest = manifestStorage.getManifestStorageData()?.manifest
            // Unlike initialise, this takes no callback. Every failure is tracked and then
            // rethrown to the caller.
            fetchTimer.startTime = System.currentTimeMillis()
            val currentManifest = fetchRemoteManifest(sdkEventType, fetchTimer)
            dataSyncTimer.startTime = System.currentTimeMillis()
            updateLocalData(previousManifest, currentManifest, sdkEventType, dataSyncTimer)
        } catch (clientException: ApiException) {
            logger.v("Manifest fetch failed")
            trackFetchFailure(clientException, sdkEventType, fetchTimer)
            throw clientException
        } catch (e: Exception) {
            logger.v("Manifest data sync failed")
            trackDataSyncFailure(e, sdkEventType, dataSyncTimer)
            throw e
        }
    }

    /**
     * Fetches the manifest from the remote service.
     *
     * @return The manifest data transfer object.
     */
    private suspend fun fetchRemoteManifest(
        sdkEventType: SdkEventType,
        timer: ElapsedTimer
    ): ManifestDto {
        logger.v("Fetching updated manifest")

        val manifest: ManifestDto

        try {
            // Every exception is rewrapped as an ApiException. An HTTP status whose detail is
            // "409" maps to API_KEY_MISMATCH and any other status to UNACCEPTABLE_STATUS_CODE. The
            // inner when has no else, so Kotlin accepts it only because these three cases cover
            // every NetworkException subtype.
            manifest = service.fetchManifest(context)
        } catch (e: Exception) {
            throw when (e) {
                is MalformedURLException -> ApiException(ApiException.ErrorType.MALFORMED_URL, e.message)
                is NetworkException -> when (e) {
                    is NetworkException.Connection ->
                        ApiException(ApiException.ErrorType.INTERNAL_NETWORK_ERROR, e.detail)
                    is NetworkException.Serialization ->
                        ApiException(ApiException.ErrorType.RESPONSE_SERIALIZATION, e.detail)
                    is NetworkException.HttpStatus -> ApiException(
                        if (e.detail == "409") ApiException.ErrorType.API_KEY_MISMATCH
                        else ApiException.ErrorType.UNACCEPTABLE_STATUS_CODE,
                        e.detail
                    )
                }
                else -> ApiException(ApiException.ErrorType.INTERNAL_NETWORK_ERROR, e.message)
            }
        }

        // wall_time runs from the startTime the caller set just before the fetch, so it covers the
        // network call alone.
        repository.eventTracker.track(
            AnalyticsEvent(
                "manifest_fetch_success", mapOf(
                    "trigger" to sdkEventType.value,
                    "wall_time" to timer.elapsedMillis().toString()
                )
            )
        )
        logger.v("Fetched updated manifest")

        return manifest
    }

    /**
     * Deletes ads flagged isOutdated by an earlier updateAdsWithManifestData, together with their
     * in-memory cached assets.
     */
    private suspend fun deleteOutdatedAdsAndAssets() {
        val outdatedAds = repository.adDao.getOutdatedAds()

        logger.v(
            "Outdated ads: ${
                outdatedAds.joinToString { it.id }
            }"
        )

        if (outdatedAds.isNotEmpty()) {

            // delete outdated ads from storage
            repository.adDao.deleteAds(outdatedAds)

            // delete outdated ads' assets from in memory cache
            adAssetCacheCleaner.clearAssets(outdatedAds)

            logger.v("Deleted outdated ads and assets")
        }
    }

    private fun trackFetchFailure(
        clientException: ApiException,
        sdkEventType: SdkEventType,
        timer: ElapsedTimer
    ) {
        repository.eventTracker.track(
            AnalyticsEvent(
                "manifest_fetch_failed", mapOf(
                    "trigger" to sdkEventType.value,
                    "reason" to clientException.errorType.value,
                    "detailed_reason" to clientException.message,
                    "wall_time" to timer.elapsedMillis().toString()
                )
            )
        )
    }

    private fun trackDataSyncFailure(
        e: Exception,
        trigger: SdkEventType,
        timer: ElapsedTimer
    ) {
        // The exception is converted so that any error type yields the reason and message fields
        // of the event.
        val error = e.toSdkError()

        repository.eventTracker.track(
            AnalyticsEvent(
                "manifest_data_sync_failed", mapOf(
                    "trigger" to trigger.value,
                    "reason" to error.errorType.value,
                    "detailed_reason" to error.message,
                    "wall_time" to timer.elapsedMillis().toString()
                )
            )
        )
    }

    private suspend fun triggerDataSyncSuccessEvent(
        sdkEventType: SdkEventType,
        timer: ElapsedTimer
    ) {
        val storageData = generalStorage.getGeneralStorageData()
        val currentTime = System.currentTimeMillis()
        // On the first sync no time is stored, so the elapsed value is 0. With a previous sync at
        // 1000 and a current time of 61000, time_since_last_change is "60000".
        val prevSyncTime = storageData.lastDataSyncTime ?: currentTime
        val elapsedTimeSincePrevSync = currentTime - prevSyncTime

        // The three dimension lists are built from the same ad list, so their entries line up by
        // index for each non-outdated ad.
        val ads = repository.adDao.getNonOutdatedAds()
        val properties = mapOf(
            "trigger" to sdkEventType.value,
            "time_since_last_change" to elapsedTimeSincePrevSync.toString(),
            "wall_time" to timer.elapsedMillis().toString()
        )
        val dimensions = mapOf(
            "ads" to ads.map { it.id },
            "asset_states" to ads.map { if (it.asset is Advertising.Asset.Local) "loaded" else "failed" },
            "ad_campaigns" to ads.map { it.campaign ?: "unknown" }
        )

        repository.eventTracker.track(AnalyticsEvent("manifest_data_sync_success", properties, dimensions))

        // The time is saved after the event is tracked, so the next success event measures from
        // this sync.
        storageData.lastDataSyncTime = currentTime
        generalStorage.saveGeneralStorageData(storageData)
    }

    /**
     * Clears the test mode data.
     */
    suspend fun clearTestModeData() {
        // Ads are read before repository.clear so that their ids are still known and their cached
        // assets can be cleared after the repository is emptied.
        val items = repository.adDao.getAllAds()
        logger.v(
            "Ads and assets to delete: " +
                    items.joinToString { it.id }
        )
        repository.clear()
        adAssetCacheCleaner.clearAll()
        adAssetCacheCleaner.clearAssets(items)
    }
}

/**
 * An alternative name for ManifestInteractor with no behaviour of its own.
 */
internal typealias ManifestLoader = ManifestInteractor
