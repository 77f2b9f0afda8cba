/*
 * Emits a press, waits 100 ms, calls onClick, then emits the release that matches that press, so
 * press feedback is visible before the action runs.
 */
package io.tormera.sdk

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.delay

internal suspend fun MutableInteractionSource.pressFeedback(onClick: () -> Unit, isLoading: MutableState<Boolean>) {
    // Returns at once unless isLoading is true.
    if (!isLoading.value) return
    val press = PressInteraction.Press(Offset.Zero)
    emit(press)
    delay(100)
    onClick()
    val release = PressInteraction.Release(press)
    emit(release)
}
