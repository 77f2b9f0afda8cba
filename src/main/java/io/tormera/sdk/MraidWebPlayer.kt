/*
 * Plays an HTML ad from a local file in a WebView and exposes it to Compose as an overlay. attach
 * configures the WebView, registers a JsBridge that calls back into this object, and reads and
 * loads the file. Only then does it store the view in webView and tell the ScreenListener it
 * started. renderOverlay depends on that field and reports an error when it is null. Store links
 * are caught in the client and flagged in storeOpened, which destroy later consumes to close the
 * ad. show tears everything down and drops the listener, so later callbacks go nowhere.
 */
package io.tormera.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.util.AndroidRuntimeException
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.MainThread
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView
import java.io.File
import java.io.IOException
import java.net.URI

internal class MraidWebPlayer(
    private val url: String,
    private val logger: Logger
) : OverlayController, PlayerView {

    /**
     * Set only after the HTML is loaded in attach and cleared by show; null means there is nothing
     * to render.
     */
    @JvmField
    var webView: WebView? = null

    private var playerListener: ScreenListener? = null
    /**
     * Set by a store tap; destroy consumes it once to send drag(1f, 1f) and close, then resets it.
     */
    private var storeOpened = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun attach(playerListener: ScreenListener, activity: Activity) {
        this.playerListener = playerListener
        try {
            val view = WebView(activity).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // JavaScript is on so the page and the JsBridge registered below can run; media
                // may start without a user gesture.
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.mediaPlaybackRequiresUserGesture = false

                webViewClient = object : WebViewClient() {
                    @MainThread
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        logger.d("onPageFinished - url = $url")
                    }

                    @MainThread
                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?
                    ) {
                        logger.e("onReceivedError - request = ${request?.url}, method - ${request?.method}")
                        logger.e("onReceivedError - error - [${error?.errorCode}] ${error?.description}")
                        super.onReceivedError(view, request, error)

                        // Fires for any failed resource load; only the main page's failure is reported.
                        if (request?.isForMainFrame == true) {
                            this@MraidWebPlayer.playerListener?.showError(ShowError(ShowError.Type.ERROR_WHILE_SHOWING))
                        }
                    }

                    @MainThread
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        val requestUrl = request?.url?.toString()
                        logger.d("shouldOverrideUrlLoading - url = $requestUrl")
                        if (requestUrl?.contains("/play.google.com/store/apps/details") == true) {
                            storeOpened = true
                            this@MraidWebPlayer.playerListener?.attachTo(activity, AdAction.TAP)
                            return true
                        }
                        return false
                    }

                    override fun shouldInterceptRequest(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): WebResourceResponse? {
                        // A null request gives the text "null", which fails the check below. Only
                        // an exact suffix matches, so ".../htmljsbridge.js?v=2" is loaded
                        // normally.
                        val url = request?.url.toString()
                        val method = request?.method
                        logger.d("shouldInterceptRequest_[$method]: $url")

                        // The bridge script comes from R.raw.htmljsbridge whatever host asked for
                        // it; with no context the null result lets the WebView load it itself.
                        return if (url.endsWith("htmljsbridge.js")) {
                            // we get this resource out of app resources
                            view?.context?.resources?.openRawResource(
                                R.raw.htmljsbridge
                            )?.let { inputStream ->
                                WebResourceResponse(
                                    "text/javascript" /* MIME */,
                                    "UTF-8" /* encoding */, inputStream
                                )
                            }
                        } else {
                            super.shouldInterceptRequest(view, request)
                        }
                    }
                }
            }

            // register javascript bridge
            JsBridge(
                logger = TagLogger(JsBridge::class.java.simpleName),
                listener = this,
                webView = view
            )

            val baseHtml = try {
                URI(url).let { uri -> File(uri) }.readText()
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }

            // Without HTML the view is destroyed and webView stays null, so the listener gets
            // MEDIA_FILE_NOT_FOUND and renderOverlay would report an error too.
            if (baseHtml == null) {
                playerListener.showError(
                    ShowError(ShowError.Type.MEDIA_FILE_NOT_FOUND)
                )
                view.destroy()
                return
            }

            // load a layout to a WebView
            view.loadDataWithBaseURL(
                null,
                baseHtml,
                /* MIME */ "text/html",
                /* encoding */ "UTF-8",
                null
            )
            webView = view

            playerListener.onStart()
            playerListener.drag(0f, 1f)
        } catch (e: AndroidRuntimeException) {
            // If building the WebView throws AndroidRuntimeException, show clears whatever exists
            // and drops the listener, so neither start nor error is reported.
            show()
        }
    }

    /**
     * Only resumes the WebView; visibility is untouched.
     */
    override fun hide() {
        webView?.onResume()
    }

    /**
     * After a store tap the listener is closed once; in every case the WebView is only paused, not
     * destroyed.
     */
    override fun destroy() {
        if (storeOpened) {
            storeOpened = false
            playerListener?.drag(1f, 1f)

            playerListener?.close()
        }

        webView?.onPause()
    }

    override fun setVisible(visible: Boolean) {
        // Visibility changes need no handling in this player
    }

    /**
     * Drops the listener and touch handler, stops loading, pauses and destroys the WebView, then
     * clears the field; with webView already null only the listener is cleared.
     */
    override fun show() {
        playerListener = null

        webView?.setOnTouchListener(null)

        webView?.stopLoading()
        webView?.onPause()
        webView?.destroy()
        webView = null
    }

    /**
     * With a WebView it is centered in a full-size Box and tagged for tests; without one, the
     * listener gets ERROR_WHILE_SHOWING whenever this composes.
     */
    @Composable
    override fun renderOverlay(visible: Boolean): ComposableOverlay = {
        val shown = webView
            ?.let { webView ->
                Box(
                    modifier = Modifier.fillMaxSize()
                ) {
                    AndroidView(
                        factory = WebViewProvider(webView),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .testTag("mraidView_TormeraAd")
                    )
                }
            }
            ?: playerListener?.showError(ShowError(ShowError.Type.ERROR_WHILE_SHOWING))

        // handle screen lifecycle
        DisposableEffect(shown, PlayerLifecycleEffect(this))
    }

    /**
     * Bridge events are only logged.
     */
    override fun onEvent(event: WebviewEvent) {
        logger.d("onEvent - event = $event")
    }
}

/** The HTML ad player under the name the picker gives it. */
internal typealias FileAdPlayer = MraidWebPlayer
