package io.tormera.sdk

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import kotlin.math.hypot

/**
 * Classifies pointer input into discrete gestures (TAP, LONG_PRESS, SWIPE).
 * On completion the [onGesture] callback is invoked with the dispatched [AdAction],
 * the tracked offset, and the size of the pointer input area.
 */
class PointerGestureHandler(
    private val totalDistance: MutableState<Float>,
    private val dragOffset: MutableState<Offset>,
    private val pressTime: MutableState<Long>,
    private val onGesture: (AdAction, Offset, IntSize) -> Unit,
) {

    suspend fun PointerInputScope.handleGestures() {
        detectDragGestures(
            onDragStart = { offset ->
                totalDistance.value = 0f
                dragOffset.value = offset
                pressTime.value = System.currentTimeMillis()
            },
            onDragEnd = {
                val pressDuration = System.currentTimeMillis() - pressTime.value
                when {
                    // Distance is checked first, so a drag over 100 px is a SWIPE however long it
                    // lasts; 80 px held 300 ms is a LONG_PRESS.
                    totalDistance.value > 100f -> onGesture(AdAction.SWIPE, dragOffset.value, this@handleGestures.size)
                    pressDuration > 200L -> onGesture(AdAction.LONG_PRESS, dragOffset.value, this@handleGestures.size)
                    else -> onGesture(AdAction.TAP, dragOffset.value, this@handleGestures.size)
                }
            },
        ) { _, dragAmount ->
            totalDistance.value += hypot(dragAmount.x, dragAmount.y)
            // The offset is the current pointer position, while totalDistance sums path length, so
            // back-and-forth moves still reach the swipe threshold.
            dragOffset.value += dragAmount
        }
    }
}
