/*
 * Feeds Compose tap detection into one onAction callback. handleGestures runs detectTapGestures on
 * the given PointerInputScope and suspends while it listens. Taps and long presses reach onAction
 * as an AdAction, together with the pointer position and the scope's size. Every press writes its
 * start time into the shared pressTime state.
 */
package io.tormera.sdk

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize

internal class GestureActionHandler(
    private val onAction: (AdAction, Offset, IntSize) -> Unit,
    private val pressTime: MutableState<Long>
) {
    private class TapCallback(
        private val onAction: (AdAction, Offset, IntSize) -> Unit,
        private val pointerInputScope: PointerInputScope
    ) : (Offset) -> Unit {
        override operator fun invoke(pos: Offset) {
            // size is read when the tap fires, so it reflects the layout at that moment rather
            // than when the callback was built.
            onAction(AdAction.TAP, pos, pointerInputScope.size)
        }

    }

    private class LongPressCallback(
        private val onAction: (AdAction, Offset, IntSize) -> Unit,
        private val pointerInputScope: PointerInputScope
    ) : (Offset) -> Unit {
        override operator fun invoke(pos: Offset) {
            onAction(AdAction.LONG_PRESS, pos, pointerInputScope.size)
        }
    }

    // Stores the time at which the latest press started
    private class PressTimestampUpdater(
        private val pressTime: MutableState<Long>
    ) {
        suspend operator fun invoke(pressScope: PressGestureScope, offset: Offset) {
            // onPress runs at the start of every press, before it is known to be a tap or a long
            // press, so both kinds update this time.
            pressTime.value = System.currentTimeMillis()
        }
    }

    suspend fun handleGestures(pointerInputScope: PointerInputScope) {
        pointerInputScope.detectTapGestures(
            onLongPress = LongPressCallback(onAction, pointerInputScope),
            onPress = { offset -> PressTimestampUpdater(pressTime)(this, offset) },
            onTap = TapCallback(onAction, pointerInputScope)
        )
    }
}
