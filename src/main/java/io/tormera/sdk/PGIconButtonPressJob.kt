/*
 * Lets code fire an icon button's click as if it were tapped, so any indication collecting this
 * interaction source shows the pressed state. run must be called from a coroutine, and it suspends
 * 100 ms before calling onClick.
 */
package io.tormera.sdk

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.delay

internal class PGIconButtonPressJob(
    private val interactionSource: MutableInteractionSource,
    private val onClick: () -> Unit,
) {
    suspend fun run() {
        // Emit a Press, wait briefly, run the click and then emit the matching Release.
        val pressInteraction = PressInteraction.Press(Offset.Zero)
        interactionSource.emit(pressInteraction)
        delay(100)

        onClick.invoke()

        val releaseInteraction = PressInteraction.Release(pressInteraction)
        interactionSource.emit(releaseInteraction)
    }
}
