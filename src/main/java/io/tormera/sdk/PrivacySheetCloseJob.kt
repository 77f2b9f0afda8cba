/*
 * Starts the sheet's hide transition and calls onClose 250 ms later; close suspends, so it must
 * run in a coroutine.
 */
package io.tormera.sdk

import androidx.compose.animation.core.MutableTransitionState
import kotlinx.coroutines.delay

internal class PrivacySheetCloseJob(
    private val visibleState: MutableTransitionState<Boolean>,
    private val onClose: () -> Unit,
) {
    suspend fun close() {
        visibleState.targetState = false
        delay(250L)
        onClose()
    }
}
