/*
 * Writes each received Rect into a Compose MutableState, so code that reads that state sees the
 * new bounds.
 */
package io.tormera.sdk

import android.graphics.Rect
import androidx.compose.runtime.MutableState

internal class RectStateUpdater(private val state: MutableState<Rect>) : (Rect) -> Unit {
    override fun invoke(rect: Rect) {
        state.value = rect
    }
}
