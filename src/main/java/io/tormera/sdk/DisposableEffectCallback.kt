/*
 * Compose DisposableEffect body that returns a WebViewDisposer for the held GooglePlayAppSheet
 * each time the effect runs.
 */
package io.tormera.sdk

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

internal class DisposableEffectCallback(
    private val state: GooglePlayAppSheet,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = WebViewDisposer(state)
}
