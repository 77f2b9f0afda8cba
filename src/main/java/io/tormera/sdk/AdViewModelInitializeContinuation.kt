/*
 * Suspend block, taking a scope, that passes one stored AppStateEvent to handleAppStateChange and
 * ignores the scope.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope

internal class AdViewModelInitializeContinuation(
    private val `this$0`: AdViewModel,
    private val `$it`: AppStateEvent,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        `this$0`.handleAppStateChange(`$it`)
    }
}
