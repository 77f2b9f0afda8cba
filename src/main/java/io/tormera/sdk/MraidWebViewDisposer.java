/*
 * Pauses the player's WebView when Compose disposes the effect that returned this object. The view
 * is read at disposal time, so a view assigned after construction is still paused.
 */
package io.tormera.sdk;

import android.webkit.WebView;

import androidx.compose.runtime.DisposableEffectResult;

public final class MraidWebViewDisposer implements DisposableEffectResult {
    public final MraidWebPlayer state;

    public MraidWebViewDisposer(MraidWebPlayer state) {
        this.state = state;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public void dispose() {
        WebView webView = this.state.webView;
        if (webView != null) {
            webView.onPause();
        }
    }
}
