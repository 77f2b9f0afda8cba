package io.tormera.sdk

import android.content.Context
import android.provider.Settings
import androidx.compose.runtime.Composable
import com.bririvia.race.start.Device
import org.robolectric.RuntimeEnvironment
import standin.StandInServer
import standin.TormeraBackend
import java.io.File

/**
 * What each io.tormera test starts with: the backend's stand-in served for it, the manifest's
 * content providers (as the app's start creates them), the device's Android id (Robolectric has
 * none) and the SDK's parts built anew for the test's own application.
 */
internal fun startBackend(): StandInServer {
    val context = RuntimeEnvironment.getApplication()
    Device.createProviders()
    Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    ServiceLocator.run {
        storage = null; sessionManager = null; dependencies = null; configProvider = null
        cookieStorage = null; connectivityProvider = null; tormeraService = null; analyticsTracker = null
    }
    return StandInServer(File(System.getProperty("race.basedir", "."), "stubs/data")).also { TormeraBackend.register(it) }
}

/** Ends a test: the SDK cleaned up and pointed back at its own addresses, the stand-in stopped. */
internal fun StandInServer.stopBackend() {
    TormeraAds.cleanup()
    ServiceLocator.serverAddress = null
    stop()
}

/**
 * TormeraAds.initialize as the game calls it: the device runs until the listener answers, then
 * [settle] ms more. The answer: "initialized" or "failed" with the error.
 */
internal fun Device.initializeSdk(context: Context, apiKey: String, settle: Long = 1000): String {
    var answer: String? = null
    TormeraAds.initialize(context, apiKey, object : InitializationListener {
        override fun onInitialized() { answer = "initialized" }
        override fun onInitializeFailed(error: Throwable) { answer = "failed $error" }
    })
    repeat(300) { if (answer == null) idle(50) }
    idle(settle)
    return answer ?: error("initialize never answered")
}

/** No app sheet is preloaded, so a store link opens the store. */
internal val NoSheets = object : AdScreenHost {
    override fun onAdvertisingsLoaded(ads: List<Advertising>) {}
    override fun onAdvertisingsDismissed(ads: List<Advertising>) {}
    override fun onRewardsLoaded(rewards: List<Reward>) {}
    override fun onRewardsDismissed(rewards: List<Reward>) {}
    override fun getCachedCount() = 0
    override fun removeOutdatedApps(outdatedAppIds: List<String>) {}
    override fun isEligible(screenSource: AdScreenType, storeProduct: BaseAd) = false

    @Composable
    override fun composeAdScreen(
        screenSource: AdScreenType?, storeProduct: BaseAd, fullscreenUIManager: FullscreenUIManager,
        onClick: (ClaimRewardError.Type?) -> Unit, onClose: (ClaimRewardError.Type?) -> Unit,
    ): (@Composable () -> Unit)? = null
}
