/*
 * Coroutine block that passes the stored show error to the listener's onShowFailed when run.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope

internal class ShowFailedContinuation(
    private val listener: ShowListener,
    private val error: ShowError,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        listener.onShowFailed(error)
    }
}
