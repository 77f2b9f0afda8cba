/*
 * Mirrors WebView page loading into a Compose state. Page start sets isLoading to true and page
 * finish sets it to false, so any UI that reads the state recomposes.
 */
package io.tormera.sdk

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

/** Keeps isLoading true while a page loads in the browser screen (BrowserActivity). */
internal class LoadingWebViewClient(private val isLoading: MutableState<Boolean>) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Each new navigation or redirect that starts a page sets the state to true again.
        isLoading.value = true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        isLoading.value = false
    }
}
