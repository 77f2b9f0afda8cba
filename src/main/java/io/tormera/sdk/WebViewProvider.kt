/*
 * Context-to-WebView function that ignores the context and returns the same wrapped WebView.
 */
package io.tormera.sdk

import android.content.Context
import android.webkit.WebView

internal class WebViewProvider(val webView: WebView): (Context) -> WebView {
    override fun invoke(context: Context): WebView {
        return webView
    }
}
