package io.tormera.sdk

import androidx.compose.runtime.DisposableEffectScope

/**
 * Each effect start builds a new WebViewDisposer bound to the same player.
 */
internal class DisposableEffectFactory(private val sourceHolder: MraidWebPlayer) : (DisposableEffectScope) -> Any {
    override fun invoke(disposableEffectScope: DisposableEffectScope): Any =
        WebViewDisposer(sourceHolder)
}
