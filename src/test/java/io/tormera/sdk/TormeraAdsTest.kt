package io.tormera.sdk

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.preference.PreferenceManager
import com.bririvia.race.start.Device
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.StandInServer
import java.io.File

/** The SDK's start and its public calls, through TormeraAds as the game makes them. */
@RunWith(RobolectricTestRunner::class)
class TormeraAdsTest {
    private lateinit var server: StandInServer
    private val device = Device()
    /**
     * A getter, so each use reads the application that Robolectric creates for the current test.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private val calls = mutableListOf<String>()
    private val listener = object : InitializationListener {
        override fun onInitialized() {
            // Records whether success arrived on the main looper; every successful start in this
            // class expects true.
            calls += "initialized, main thread ${Looper.myLooper() == Looper.getMainLooper()}"
        }

        override fun onInitializeFailed(error: Throwable) {
            // The type comes from an InitError, else from an ApiException, else the Throwable
            // itself is written, as in "failed INVALID_API_KEY".
            calls += "failed ${(error as? InitError)?.type ?: (error as? ApiException)?.type ?: error}"
        }
    }
    private val observer = object : NetworkObserver {
        override fun onNetworkChange(isConnected: Boolean) {
            calls += "connected $isConnected"
        }
    }

    @Before
    fun setUp() {
        server = startBackend()
    }

    @After
    fun tearDown() {
        ServiceLocator.settings.privacy.hasUserConsent = true
        ServiceLocator.settings.privacy.doNotSell = false
        server.stopBackend()
    }

    private fun initialize(apiKey: String) {
        val before = calls.size
        TormeraAds.initialize(context, apiKey, listener)
        repeat(300) {
            // drop(before) counts only callbacks from this call, so an earlier failure in the same
            // test doesn't end the wait. After 300 rounds of 50 ms it returns quietly and leaves
            // the failure to the assertions.
            if (calls.drop(before).any { it.startsWith("initialized") || it.startsWith("failed") }) return
            device.idle(50)
        }
    }

    private fun requests(path: String) = server.received().filter { it.contains(path) }

    private fun uploaded(): String {
        repeat(200) {
            // The trailing space matches the request line's end of path, so only the bare
            // analytics endpoint counts, not a sub-path such as mmp-trackers.
            requests("POST /api/v1/analytics/ ").firstOrNull()?.let { return it }
            // a sync still busy when the batch's last event came skips it: the network lost and back
            // stores two more events, and each syncs
            if (it == 40) { network(false); network(true) }
            device.idle(50)
        }
        error("no analytics upload")
    }

    private fun network(connected: Boolean) {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        // Every callback registered with the manager gets onLost, or onCapabilitiesChanged with
        // Wi-Fi capabilities, for the active network; the 1500 ms idle gives the SDK time to
        // react.
        shadowOf(manager).networkCallbacks.forEach {
            if (connected) it.onCapabilitiesChanged(manager.activeNetwork!!, wifi) else it.onLost(manager.activeNetwork!!)
        }
        device.idle(1500)
    }

    @Test
    fun initializeFetchesTheManifestAndStoresItsAdsAndFiles() {
        initialize("RACE0123456789AB")
        assertEquals(listOf("initialized, main thread true"), calls)
        assertEquals(1, requests("GET /api/v1/manifest/").size)
        val ads = runBlocking { ServiceLocator.getDependencies(context).getAssetStore().ads() }
        // The manifest is fetched once and its three ads are stored, each with a non-empty file
        // under filesDir/tormera.
        assertEquals(setOf("ad-video-racer", "ad-html-puzzle", "ad-banner-puzzle"), ads.map { it.adId }.toSet())
        assertTrue(ads.all { File(context.filesDir, "tormera/" + it.assetPath).length() > 0 })
        // the start's events, uploaded once the backend's batch limit is reached
        assertTrue(uploaded().contains("\"initialize_success\""))
    }

    @Test
    fun aKeyOfAnotherLengthOrWithSpacesFailsBeforeAnyRequest() {
        initialize("RACE0123456789A")
        initialize("RACE 0123456789A")
        // "RACE0123456789A" has 15 characters and "RACE 0123456789A" has 16 but includes a space.
        // Both fail with INVALID_API_KEY, and the server receives nothing, so the key is checked
        // before any request.
        assertEquals(listOf("failed INVALID_API_KEY", "failed INVALID_API_KEY"), calls)
        assertEquals(emptyList<String>(), server.received())
    }

    @Test
    fun aFailedManifestFetchReachesTheListenerWithItsReason() {
        initialize("NOPE0123456789AB")
        assertEquals(listOf("failed API_KEY_MISMATCH"), calls)
        calls.clear()
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // The connectivity provider is cleared so that a new one is built and sees the null active
        // network.
        ServiceLocator.connectivityProvider = null
        initialize("RACE0123456789AB")
        assertEquals(listOf("failed INTERNAL_NETWORK_ERROR"), calls)
        // Only the first start's manifest GET reached the server, so the offline start sent none.
        assertEquals(1, requests("GET /api/v1/manifest/").size)
    }

    @Test
    fun aNetworkObserverIsToldOnceTheSdkIsUpAndOnEachChange() {
        // Registered before initialize, the observer hears nothing until the SDK is up. It then
        // reports connected true once, and after that each change.
        TormeraAds.registerNetworkObserver(context, observer)
        device.idle(200)
        assertEquals(emptyList<String>(), calls)
        initialize("RACE0123456789AB")
        device.idle(200)
        network(false)
        network(true)
        assertEquals(listOf("initialized, main thread true", "connected true", "connected false", "connected true"), calls)
        // back online, the manifest is synced again
        assertEquals(2, requests("GET /api/v1/manifest/").size)
    }

    @Test
    fun thePrivacySettingsAreSentWithTheRequests() {
        TormeraAds.settings.privacy.hasUserConsent = false
        TormeraAds.settings.privacy.doNotSell = true
        // The TCF string is read from the default shared preferences under IABTCF_TCString, and it
        // appears in the manifest query together with both consent flags.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("IABTCF_TCString", "CP-tcf").commit()
        initialize("RACE0123456789AB")
        val manifest = requests("GET /api/v1/manifest/").single()
        assertTrue(manifest, manifest.contains("iab_tcf_string=CP-tcf") && manifest.contains("consent_do_not_sell=true&consent_has_user_consent=false"))
        assertTrue(uploaded().contains("\"consent_has_user_consent\":\"false\""))
    }

    @Test
    fun offlineRewardsAreReadOnlyWhileTheSdkRunsAndCleanupStopsIt() {
        // checkOfflineRewards is null before initialize and after cleanup, and holds empty rewards
        // while the SDK runs; after cleanup a network loss reaches no observer.
        assertNull(TormeraAds.checkOfflineRewards())
        TormeraAds.registerNetworkObserver(context, observer)
        initialize("RACE0123456789AB")
        assertEquals(TormeraRewards(emptyList(), emptyList()), TormeraAds.checkOfflineRewards())
        TormeraAds.cleanup()
        assertNull(TormeraAds.checkOfflineRewards())
        calls.clear()
        network(false)
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun aStartAfterCleanupHearsTheNetworkAgain() {
        initialize("RACE0123456789AB")
        TormeraAds.cleanup()
        device.idle(200)
        // cleanup drops the observers: the game registers its own again
        TormeraAds.registerNetworkObserver(context, observer)
        initialize("RACE0123456789AB")
        device.idle(200)
        calls.clear()
        network(false)
        network(true)
        assertEquals(listOf("connected false", "connected true"), calls)
        // Three manifest GETs: one for each initialize and one more when the network comes back.
        assertEquals(3, requests("GET /api/v1/manifest/").size)
    }
}
