/*
 * Loads a Google Play store details page for an advert into a WebView before it is shown, then
 * displays that same WebView in a draggable sheet. initialize suspends until the page finishes, a
 * matching error arrives, the timer fires or WebView creation fails, and it returns LOADED or
 * FAILED. The shared state field decides which of these paths may still resume the caller.
 * renderScreen uses the WebView left by initialize, reporting INTERNAL_ERROR if there is none.
 * release tears the WebView down on the main dispatcher and resets to IDLE.
 */
package io.tormera.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.util.AndroidRuntimeException
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.MainThread
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@SuppressLint("SetJavaScriptEnabled")
internal class GooglePlayAppSheet(
    private val logger: Logger,
    private val mainDispatcher: CoroutineDispatcher
) : ScreenFactory {

    /**
     * Null until initialize creates a WebView, and null again after clearWebView; renderScreen and
     * the client callbacks check it before using it.
     */
    @JvmField
    var webView: WebView? = null
    /**
     * Exists only while a load is pending; onPageFinished and clearWebView stop it and drop it,
     * and its callback also checks state before failing the load.
     */
    private var timeoutJob: AdaptiveTimer? = null
    @JvmField
    var state: AppSheetState = AppSheetState.IDLE

    override fun release() {
        // WebView calls belong on the main thread, so teardown is posted to the main dispatcher
        // and may run after release has returned.
        CoroutineScope(mainDispatcher).launch {
            state = AppSheetState.IDLE
            clearWebView()
        }
    }

    override val screenState: AppSheetState get() {
        return state
    }

    /**
     * Each step is skipped when there is no timer or WebView, so initialize and every failure path
     * can call it. The touch listener is detached before the view is destroyed.
     */
    private fun clearWebView() {
        timeoutJob?.let {
            it.stop()
            timeoutJob = null
        }
        webView?.let {
            it.setOnTouchListener(null)
            it.stopLoading()
            it.onPause()
            it.destroy()
        }
        webView = null
    }

    /**
     * Wrapping the script in a function under the javascript: scheme makes loadUrl run it in the
     * current page instead of navigating, e.g. "window.scrollTo(0,0);" becomes
     * "javascript:(function() { window.scrollTo(0,0); })()".
     */
    private fun wrapScript(script: String): String {
        return "javascript:(function() { $script })()"
    }

    @MainThread
    override suspend fun initialize(context: Context, ad: BaseAd): AppSheetState {
        // The continuation must be resumed exactly once. The timeout, finish and error paths all
        // resume only while state is still LOADING, so whichever fires first wins.
        // The store id is placed as-is into the id query parameter of the store URL.
        val originalUrl = "https://play.google.com/store/apps/details?id=${ad.appId}"
        return suspendCoroutine { cont ->
            state = AppSheetState.LOADING
            // Drops any WebView and timer left from an earlier initialize before the new load
            // starts.
            clearWebView()
            // Acts only while the load is still LOADING; it then marks FAILED, destroys the
            // WebView and resumes the caller with FAILED.
            timeoutJob = AdaptiveTimer(4000L) {
                if (state != AppSheetState.LOADING) return@AdaptiveTimer
                state = AppSheetState.FAILED
                clearWebView()
                cont.resume(state)
            }
            try {
                webView = WebView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Scripts stay off for the first load and are switched on only after the page
                    // has finished.
                    settings.javaScriptEnabled = false

                    webViewClient = object : WebViewClient() {
                        @MainThread
                        override fun onPageFinished(view: WebView?, url: String?) {
                            super.onPageFinished(view, url)
                            // Only the finish of the exact store URL counts; a finish under any
                            // other URL, such as after a redirect, leaves the load waiting for the
                            // timer or an error.
                            if (url == null) return
                            if (url != originalUrl) return
                            if (state != AppSheetState.LOADING) return

                            state = AppSheetState.LOADED
                            timeoutJob?.stop()
                            timeoutJob = null
                            // The caller receives LOADED here, before the follow-up script below
                            // has run.
                            cont.resume(state)

                            // after a short delay, enable JS to strip the page's navigation element
                            // and pause the page again unless it is already being shown
                            CoroutineScope(mainDispatcher).launch {
                                if (view == null) return@launch
                                // This 500 ms wait starts after the caller has been resumed, so
                                // the sheet can already be rendering when it ends.
                                delay(500L)
                                this@apply.settings.javaScriptEnabled = true
                                this@apply.loadUrl(
                                    wrapScript("document.getElementsByTagName(\"nav\")[1].lastChild.remove();")
                                )
                                // If renderScreen has already set SHOWING, the page stays resumed;
                                // otherwise it is paused until renderScreen resumes it.
                                if (state != AppSheetState.SHOWING) {
                                    this@apply.onPause()
                                }
                            }
                        }

                        @MainThread
                        override fun onReceivedError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            error: WebResourceError?
                        ) {
                            // Every error is logged, but only an error for the store URL itself
                            // changes state; failures of other resources are ignored.
                            logger.d("onReceivedError - request = ${request?.url}, method - ${request?.method}")
                            logger.d("onReceivedError - error - [${error?.errorCode}] ${error?.description}")
                            super.onReceivedError(view, request, error)
                            webView?.let {
                                request?.url?.let {
                                    if (it.toString() == originalUrl) {
                                        // An error after LOADED or SHOWING still marks FAILED and
                                        // destroys the WebView, but it does not resume, because
                                        // the caller was already resumed when the page finished.
                                        if (state == AppSheetState.FAILED) return
                                        val previousState = state
                                        state = AppSheetState.FAILED
                                        clearWebView()
                                        if (previousState == AppSheetState.LOADING) {
                                            cont.resume(state)
                                        }
                                    }
                                }
                            }
                        }

                        @MainThread
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            request: WebResourceRequest?
                        ): Boolean {
                            // only the store page itself is allowed to load
                            webView?.let {
                                request?.url?.let {
                                    val url = it.toString()
                                    if (url == originalUrl) {
                                        loadUrl(url)
                                    }
                                }
                            }
                            // Returning true for every request stops the WebView from following
                            // links on its own; a request for the exact store URL is loaded again
                            // through loadUrl, and any other is dropped.
                            return true
                        }
                    }

                    // The timer starts only after loading has begun.
                    loadUrl(originalUrl)
                    timeoutJob?.start()
                }
            } catch (ex: AndroidRuntimeException) {
                state = AppSheetState.FAILED
                clearWebView()
                cont.resume(state)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Composable
    override fun renderScreen(
        fullscreenUIManager: DisplayCutoutHelper,
        onClick: (ClaimRewardError.Type?) -> Unit,
        onClose: (ClaimRewardError.Type?) -> Unit
    ) {
        val mainDispatcher = mainDispatcher
        // Runs once when the sheet enters composition: it marks SHOWING, resumes the WebView that
        // was paused after loading, sets every video to loop and play, and scrolls to the top.
        LaunchedEffect(Unit) {
            withContext(mainDispatcher) {
                webView?.let {
                    state = AppSheetState.SHOWING
                    it.onResume()
                    it.loadUrl(
                        wrapScript(
                            "var videos = document.getElementsByTagName(\"video\");" +
                                    "for (var i = 0; i < videos.length; i++) {" +
                                    "   videos[i].loop = true; videos[i].play();" +
                                    "}"
                        )
                    )
                    it.loadUrl(
                        wrapScript(
                            "window.scrollTo(0,0);"
                        )
                    )
                }
            }
        }
        // Keyed on onClose, so the dismiss lambda keeps its identity across recompositions and
        // changes only when onClose changes.
        val onDismiss = remember(onClose) {
            { onClose(null) }
        }
        DraggableAppSheetView(fullscreenUIManager = fullscreenUIManager, onClose = onDismiss) {
            val context = LocalContext.current
            val overlayWebView = webView
            // With no WebView, initialize failed or release ran, so the sheet reports
            // INTERNAL_ERROR through onClose instead of showing content.
            if (overlayWebView == null) {
                onClose(ClaimRewardError.Type.INTERNAL_ERROR)
            } else {
                // The WebView from initialize is placed in the sheet rather than a new one; its
                // completion reports a click with no error.
                AndroidView(
                    factory = {
                        GestureWebViewFactory(
                            context = context,
                            webView = overlayWebView,
                            completion = { onClick(null) }
                        )(it)
                    },
                    modifier = Modifier.testTag("googleAppSheetView_TormeraAd")
                )
            }
            // The dispose handling is built by DisposableEffectCallback from this sheet.
            DisposableEffect(Unit) {
                DisposableEffectCallback(this@GooglePlayAppSheet).invoke(this)
            }
        }
    }

    /**
     * Lets code outside the class reach the private script wrapper through a sheet instance.
     */
    companion object {
        /** The script wrapper, for WebViewDisposer. */
        @JvmStatic
        fun wrapScript(sheet: GooglePlayAppSheet, script: String) = sheet.wrapScript(script)
    }
}
