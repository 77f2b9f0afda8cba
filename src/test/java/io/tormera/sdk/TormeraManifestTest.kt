package io.tormera.sdk

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import java.io.File

/**
 * The manifest of the backend, as ManifestInteractor fetches it: its ads stored in Room with their
 * files on disk; a failed fetch mapped to its reason.
 */
@RunWith(RobolectricTestRunner::class)
class TormeraManifestTest {
    private lateinit var server: StandInServer
    private val context get() = RuntimeEnvironment.getApplication()
    private val monitor get() = ServiceLocator.getConnectivityProvider(context)

    @Before
    fun setUp() {
        server = startBackend()
    }

    @After
    fun tearDown() {
        server.stopBackend()
    }

    /** The interactor as the SDK's start builds it; the app sheets are not part of these jobs. */
    private fun interactor(apiKey: String): ManifestInteractor {
        val hub = ServiceLocator.getDependencies(context)
        val storage = ServiceLocator.getStorage(context)
        val http = ApiClient(monitor, Logger("http"), OkHttpClient.Builder().addInterceptor(NetworkStateInterceptor(monitor)).build())
        val files = FileSystem(context, Logger("files"))
        val assets = FileAssetCache(files, Logger("assets"))
        val images = ImageFileCache(files, Logger("images"))
        val noProducts = object : ItemProcessor<Product> {
            override suspend fun load(productIds: List<Product>) = productIds
        }
        return ManifestInteractor(
            context,
            ManifestApi(apiKey, ServiceLocator.getIdProvider(context), hub, http, ServiceLocator.getBillingConfigCache(context), Logger("api")),
            hub, storage, storage, ServiceLocator.getManifestCache(context), storage,
            AdAssetCacheCleanerImpl(ServiceLocator.getConfigProvider(context), assets, images, hub.getAssetStore(), hub.getAdStore(), NoSheets, Logger("cleaner")),
            NoSheets,
            AssetLoader(AssetDownloader(http, assets, Logger("download")), HttpImageLoader(http, images, Logger("img")), Logger("load"), Dispatchers.IO),
            DataLoader(noProducts, Logger("data"), Dispatchers.IO),
            Logger("manifest"),
            Dispatchers.IO,
        )
    }

    private fun failure(block: suspend () -> Unit): ApiException =
        try {
            runBlocking { block() }
            error("no failure")
        } catch (e: ApiException) {
            e
        }

    @Test
    fun storesTheManifestsAdsAndTheirFiles() {
        runBlocking { interactor("RACE0123456789AB").fetch(SdkEventType.SYNCHRONOUS_INITIALISATION) }

        val ads = runBlocking { ServiceLocator.getDependencies(context).getAssetStore().ads() }
        assertEquals(listOf("ad-video-racer", "ad-html-puzzle", "ad-banner-puzzle"), ads.map { it.adId })
        assertEquals(listOf(Advertising.AdType.VAST, Advertising.AdType.MRAID), ads.take(2).map { it.type })
        // Each ad's file lies under the SDK's folder, at the path that the ad keeps.
        val root = FileSystem(context, Logger("files")).rootPath
        ads.forEach { assertTrue(it.adId, File(root, it.assetPath!!).isFile) }

        assertTrue(server.received().any { it.startsWith("GET /api/v1/manifest/?") && it.contains("bundle_id=") })
        assertEquals("stand-in-token", ServiceLocator.getStorage(context).getManifestStorageData()!!.manifest.token)
    }

    @Test
    fun mapsTheManifestsFailures() {
        assertEquals(ApiException.ErrorType.API_KEY_MISMATCH, failure { interactor("NOTAKEY012345678").fetch(SdkEventType.SYNCHRONOUS_INITIALISATION) }.type)

        ServiceLocator.serverAddress = server.base() + "/missing"
        assertEquals(ApiException.ErrorType.UNACCEPTABLE_STATUS_CODE, failure { interactor("RACE0123456789AB").fetch(SdkEventType.SYNCHRONOUS_INITIALISATION) }.type)

        monitor.state = NetworkMonitor.State(null)
        assertEquals(ApiException.ErrorType.INTERNAL_NETWORK_ERROR, failure { interactor("RACE0123456789AB").fetch(SdkEventType.SYNCHRONOUS_INITIALISATION) }.type)
    }
}
