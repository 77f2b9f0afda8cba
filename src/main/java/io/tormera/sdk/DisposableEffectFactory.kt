package io.tormera.sdk

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/**
 * Each effect start builds a new WebViewDisposer2 bound to the same player.
 */
internal class DisposableEffectFactory(private val sourceHolder: MraidWebPlayer) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult =
        WebViewDisposer2(sourceHolder)
}

internal typealias PlayerLifecycleEffect = DisposableEffectFactory
