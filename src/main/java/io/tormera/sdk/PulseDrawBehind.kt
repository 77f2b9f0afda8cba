/*
 * Draw-behind lambda that paints a solid circle with a diameter equal to the smaller side and,
 * while pulsing, a second translucent circle scaled by animated state.
 */
package io.tormera.sdk

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class PulseDrawBehind(
    private val color: Color,
    private val pulsing: Boolean,
    private val radiusState: State<Float>,
    private val alphaState: State<Float>
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        // For a 200x100 area, half is 50, so the base circle has radius 50, and a radius state of
        // 1.5 gives a pulse circle of radius 75.
        val half = scope.size.minDimension / 2f
        scope.drawCircle(color = color, radius = half)
        if (pulsing) {
            scope.drawCircle(
                color = color.copy(alpha = alphaState.value),
                radius = radiusState.value * half,
            )
        }
    }
}
