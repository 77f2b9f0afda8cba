/*
 * Starts a full-screen ad. show first runs every filter from adFilterFactory and then picks an ad.
 * It builds the show parameters and a monetization tracker and registers an
 * AdActivityCommunication in AdActivityRegistry under a fresh id. Finally it launches AdActivity
 * with that id as an intent extra. Registration must come before startActivity, because the extra
 * is the registry key. A failing filter or a missing ad throws before the listener is called or
 * anything is registered.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.annotation.UiThread
import io.tormera.sdk.open.ads.AdActivity
import kotlinx.coroutines.Dispatchers
import java.util.UUID

internal class FullscreenAdController(
    private val breathMonitor: BreathMonitor,
    private val repository: AdRepository,
    private val storage: AdStorage,
    private val rewardsManager: RewardsManager,
    private val adFilterFactory: AdFilterFactory,
    private val fullscreenVideoAdPicker: FullscreenVideoAdPicker,
    private val appSheetDisplayController: AdScreenHost,
    private val configProvider: ConfigProvider,
    private val assetCacheCleaner: AdAssetCacheCleaner,
    private val imageLoader: ImageLoader,
    private val appStore: AppStore,
    private val inAppPurchaseManager: InAppPurchaseManager,
    private val adTrackerFilter: AdTrackerFilter,
    private val logger: Logger,
) {

    @UiThread
    @Throws(ShowError::class)
    suspend fun show(activity: Activity, adType: AdType, listener: ShowListener) {
        "show - Showing AD = $adType".also { logger.debug { it } }
        "show - applyFilters".also { logger.debug { it } }
        // The first filter whose validate returns a failure rethrows that failure's exception,
        // which ends show before an ad is picked.
        adFilterFactory.createFilters()
            .forEach { filter ->
                val func = filter.validate(adType)
                func.onFailure { e ->
                    "show - an error occurred".also { logger.error { it } }
                    throw e
                }
            }
        val ad = fullscreenVideoAdPicker.suitableAdToShow()
            ?: throw ShowError(ShowError.Type.NO_AD_AVAILABLE)
        // This id reaches the listener through onShowImpression as soon as the parameters exist,
        // before any tracker or activity is created.
        val adShowId = UUID.randomUUID().toString()
        val showParams = AdShowParams(
            type = adType,
            objectId = adShowId,
            advertising = ad.adConfig,
            player = ad.asset!!
        ).also { listener.onShowImpression(it.objectId) }
        // In-app purchase info takes precedence over targetApp when both are set; an ad with
        // neither throws here, after onShowImpression has already fired.
        val adEventTracker = when {
            showParams.advertising.inAppPurchase != null -> AdInAppPurchaseManager(
                logger = TagLogger(logTagOf(AdInAppPurchaseManager::class.java)),
                repository = repository,
                adTrackerFilter = adTrackerFilter,
                ad = showParams,
                ioDispatcher = Dispatchers.IO,
                purchaseManager = inAppPurchaseManager,
            )

            showParams.advertising.targetApp != null -> AdAppStoreManager(
                logger = TagLogger(logTagOf(AdAppStoreManager::class.java)),
                repository = repository,
                adTrackerFilter = adTrackerFilter,
                ad = showParams,
                appStore = appStore,
                mainDispatcher = Dispatchers.Main,
            )

            else -> throw IllegalStateException("Advertising missing monetization action info")
        }
        // A second random UUID, separate from adShowId, keys both the registry entry and the
        // intent extra.
        val adActivityCommunicationId = UUID.randomUUID().toString()
        val communication = AdActivityCommunication(
            ad = showParams,
            listener = listener,
            repository = repository,
            storage = storage,
            cacheCleaner = assetCacheCleaner,
            appSheetDisplayController = appSheetDisplayController,
            onlineMonetizationManager = adEventTracker,
            monitor = breathMonitor,
            configProvider = configProvider,
            rewardsManager = rewardsManager,
            imageLoader = imageLoader,
            id = adActivityCommunicationId,
        )
        "addCommunication - id = ${communication.id}".also { logger.debug { it } }
        // The registry is keyed by this freshly generated id, so an existing entry means that id
        // is already in use.
        if (AdActivityRegistry.communications.containsKey(communication.id)) {
            throw IllegalStateException("Ad already showing")
        }
        AdActivityRegistry.communications[communication.id] = communication
        val intent = Intent(activity, AdActivity::class.java)

        // The cutout mode is read only on Android R (API 30) and above; below that the extra is
        // stored as null.
        val cutoutMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window?.attributes?.layoutInDisplayCutoutMode
        } else {
            null
        }
        intent.putExtra("pAOKCM", cutoutMode)
        // prepareIntent gets the intent before the id extra is added and the activity starts.
        OrientationActivity.orientationHelper.prepareIntent(intent, activity)
        intent.putExtra("AD_ACTIVITY_ID_INTENT_KEY", communication.id)
        activity.startActivity(intent)
    }
}
