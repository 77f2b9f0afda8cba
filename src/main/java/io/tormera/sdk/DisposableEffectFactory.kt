package io.tormera.sdk

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/**
 * Each effect start builds a new MraidWebViewDisposer bound to the same player.
 */
internal class DisposableEffectFactory(private val sourceHolder: MraidWebPlayer) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult =
        MraidWebViewDisposer(sourceHolder)
}

internal typealias PlayerLifecycleEffect = DisposableEffectFactory
