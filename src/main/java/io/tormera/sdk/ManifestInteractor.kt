package io.tormera.sdk

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.net.MalformedURLException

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
        var trigger = SdkEventType.SYNCHRONOUS_INITIALISATION
        val previousManifest = manifestStorage.get()?.value

        val fetchTimer = ElapsedTimer()
        val dataSyncTimer = ElapsedTimer()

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
                // On the first-run path the callback runs even when the fetch or sync throws,
                // before the exception reaches the caller.
                callback()
            }
            return
        }

        // A stored manifest exists: update the ads from it now and refresh the manifest in the background
        deleteOutdatedAdsAndAssets()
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

        // This scope is never awaited, so initialise returns before the refresh ends. The callback
        // runs in its finally block, so on this path it fires only after the background fetch and
        // sync succeed or fail.
        CoroutineScope(ioDispatcher).launch {
            val asyncDataSyncTimer = ElapsedTimer()
            // Reassigned inside the coroutine, after the synchronous success event has already
            // used the first value.
            trigger = SdkEventType.ASYNCHRONOUS_INITIALISATION
            try {
                logger.v("Fetching manifest asynchronously")
                // The shared fetchTimer is restarted here, so its wall time covers only the
                // background fetch.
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

        // The stored-manifest sync error is rethrown only after the background refresh is
        // launched, so a failed local update still gets a fresh manifest attempt.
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

        val manifestConfig = manifestDto.settings.adLimits.value

        // Build Ads
        val adsDto = manifestDto.ads
        val ads = (adsDto ?: emptyList()).mapNotNull { dto ->
            buildAd(dto, manifestDto.settings.adBehaviour.value)
        }
            // Trim the list to the configured maximum number of ads
            .let { ads ->
                val limit = manifestConfig.maxAds ?: ads.size
                // With 5 ads and maxAds 3 the first 3 are kept; a null maxAds keeps all. toList
                // copies the subList view.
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
            throw SdkException(SdkException.ErrorType.ASSETS_FAILED_TO_LOAD, "No assets loaded")
        }

        val formValidAds = dataLoader.loadData(loadedAdsWithAssets)

        // Preloads every trimmed ad, not only the ones that passed data loading.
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
     * Builds an ad from its manifest entry, or returns null when the entry has no usable media.
     */
    private fun buildAd(dto: AdDto, config: AdBehaviourDto.Options): Advertising? {
        // An ad needs media and at least one of video or playable; otherwise it is dropped.
        if (dto.media == null || (dto.video == null && dto.playable == null)) return null

        // Missing media variants fall back to the first available one
        val mediaDto = dto.media
        val media = if (mediaDto != null) {
            // With only low present, high, medium and low all become the low variant.
            val fallback = mediaDto.high ?: mediaDto.medium ?: mediaDto.low
            if (fallback == null) {
                null
            } else {
                Media(mediaDto.high ?: fallback, mediaDto.medium ?: fallback, mediaDto.low ?: fallback)
            }
        } else {
            null
        }
        if (media == null) return null

        // Without its own behaviour, an ad gets no delay and the manifest-wide options.
        val behaviourDto = dto.behaviour ?: AdBehaviourDto(0.0, config)
        val id = dto.id
        val typeValue = dto.type
        val type = if (typeValue != null) {
            // An unknown type value leaves type null but still builds the ad.
            Advertising.Type.values().firstOrNull { it.value == typeValue }
        } else {
            null
        }
        val campaign = dto.campaign ?: ""
        val priority = dto.priority ?: 0

        val trackingDto = dto.tracking
        val tracking = Tracking(
            trackingDto?.starts ?: ArrayList(),
            trackingDto?.firstQuartiles ?: ArrayList(),
            trackingDto?.midpoints ?: ArrayList(),
            trackingDto?.thirdQuartiles ?: ArrayList(),
            trackingDto?.impressions ?: ArrayList(),
            trackingDto?.completes ?: ArrayList(),
            trackingDto?.clicks ?: ArrayList(),
            trackingDto?.installs ?: ArrayList(),
            trackingDto?.closes ?: ArrayList(),
            trackingDto?.skips ?: ArrayList()
        )

        val options = behaviourDto.options
        // A timer exists only when timerEnabled is explicitly true; missing bounds default to 0.
        val timer = if (options?.timerEnabled == true) {
            AdBehaviour.Timer(options?.timerStart ?: 0, options?.timerEnd ?: 0)
        } else {
            null
        }
        val controls = AdBehaviour.Controls(options?.muted ?: false, options?.closable ?: false)
        val behaviour = AdBehaviour(behaviourDto.delay, timer, controls, options?.autoPlay ?: false)

        val pricingDto = dto.pricing
        val pricing = Pricing(pricingDto?.amount ?: 0.0, pricingDto?.decimals ?: 0, pricingDto?.currency ?: "")

        val video = dto.video?.let { Video(it.url, it.format ?: "", it.poster) }

        // An unmatched playable type makes first() throw NoSuchElementException, which aborts the
        // whole update instead of skipping this ad.
        val playable = dto.playable?.let { playableDto ->
            Playable.Source(
                playableDto.url,
                PlayableType.values().first { it.value == playableDto.type },
                playableDto.config
            )
        }

        return Advertising(
            id, type, campaign, priority, media, tracking, behaviour, pricing, video, playable,
            dto.advertiser, false, Advertising.Asset.Remote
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
        manifestCacheUpdater.update(currentManifest)

        val testModePreviously = previousManifest?.sdkConfig?.testMode ?: false
        val currentTestMode = currentManifest.sdkConfig.testMode ?: false

        // Clear the test mode data if test mode was previously on, but now it's off.
        if (testModePreviously && !currentTestMode) {
            clearTestModeData()
        }

        // The manifest is saved only after the ads update succeeds, so on failure storage keeps
        // the previous manifest.
        updateAdsWithManifestData(currentManifest)

        // Save the manifest to storage.
        manifestStorage.save(currentManifest)
        bannerStorage.clear()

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
            val previousManifest = manifestStorage.get()?.value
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
            manifest = service.fetchManifest(context)
        } catch (e: Exception) {
            // Every fetch failure is rethrown as ApiException, which is what lets callers tell
            // fetch failures apart from data sync failures. Any exception not listed maps to
            // INTERNAL_NETWORK_ERROR.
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

        // wall_time is measured from the startTime the caller set just before this fetch.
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
        val storageData = generalStorage.get()
        val currentTime = System.currentTimeMillis()
        // On the first sync there is no stored time, so time_since_last_change is 0.
        val prevSyncTime = storageData.lastDataSyncTime ?: currentTime
        val elapsedTimeSincePrevSync = currentTime - prevSyncTime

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

        // The sync time is stored after the event, so the event reports the gap to the previous
        // sync.
        storageData.lastDataSyncTime = currentTime
        generalStorage.save(storageData)
    }

    /**
     * Clears the test mode data.
     */
    suspend fun clearTestModeData() {
        // The ads are read before repository.clear so their assets can still be removed
        // afterwards.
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
