/*
 * Cleans up a GooglePlayAppSheet's WebView when Compose disposes the effect that returned this
 * object. With a WebView present, it marks the sheet LOADED, runs the video-stopping script
 * through the sheet's wrapScript and loadUrl, removes the touch listener and calls onPause. With
 * no WebView it leaves the sheet's state untouched and does nothing.
 */
package io.tormera.sdk;

import android.webkit.WebView;

import androidx.compose.runtime.DisposableEffectResult;

public final class WebViewDisposer implements DisposableEffectResult {

    public final GooglePlayAppSheet holder;

    public WebViewDisposer(GooglePlayAppSheet googlePlayAppSheet) {
        this.holder = googlePlayAppSheet;
    }

    @Override
    public void dispose() {
        WebView webView = holder.webView;
        if (webView != null) {
            GooglePlayAppSheet googlePlayAppSheet = holder;
            googlePlayAppSheet.state = AppSheetState.LOADED;
            // Stop looping and pause every video on the page
            String script = "var videos = document.getElementsByTagName(\"video\");for (var i = 0; i < videos.length; i++) {   videos[i].loop = false; videos[i].pause();}";
            webView.loadUrl(GooglePlayAppSheet.wrapScript(googlePlayAppSheet, script));
            webView.setOnTouchListener(null);
            webView.onPause();
        }
    }
}
