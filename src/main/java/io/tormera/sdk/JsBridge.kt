/*
 * Registers this object as a JavaScript interface on a WebView, so page scripts can post JSON
 * messages. Each message is logged, parsed into a WebviewEvent by the shared event bus and passed
 * to the PlayerView listener.
 */
package io.tormera.sdk

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.webkit.WebView

@SuppressLint("SetJavaScriptEnabled")
internal class JsBridge(
    private val logger: Logger,
    private val listener: PlayerView,
    webView: WebView
) {
    /**
     * Scripts can call TormeraSDKBridge.postMessage only after JavaScript is enabled and this
     * interface is registered.
     */
    init {
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(this, "TormeraSDKBridge")
    }

    @JavascriptInterface
    fun postMessage(message: String) {
        // Parse and listener exceptions are printed and dropped here, so one bad message does not
        // propagate back to the calling script.
        try {
            val event = "message = $message".let { it ->
                logger.debug(
                    "JsBridge",
                    it
                )
                ServiceContainer.eventBus.fromJson(
                    message,
                    WebviewEvent::class.java
                )
            }
            listener.onEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
