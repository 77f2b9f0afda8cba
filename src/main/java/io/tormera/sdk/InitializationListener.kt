package io.tormera.sdk

/** Told the outcome of TormeraAds.initialize, on the main thread. */
interface InitializationListener {
    fun onInitialized()

    fun onInitializeFailed(error: Throwable)
}

/** Told the connectivity at once or after the SDK's start, then on each change. */
interface NetworkObserver {
    fun onNetworkChange(isConnected: Boolean)
}

/** Told the outcome of a banner: its impressions, and why it could not be shown. */
interface AdViewListener {
    fun onShowImpression(impressionId: String)

    fun onShowFailed(error: ShowError)
}

/** The coroutine dispatchers of the SDK's work and of its callbacks. */
internal class DispatcherProvider {
    val main: kotlinx.coroutines.CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Main
    val io: kotlinx.coroutines.CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
}
