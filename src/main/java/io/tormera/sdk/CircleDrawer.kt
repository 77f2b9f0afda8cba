/*
 * Draws a progress ring as a Compose draw lambda, reading angle, size and stroke width from State
 * on each call so every redraw uses their latest values.
 */
package io.tormera.sdk

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

class CircleDrawer(
    val color: Color,
    private val angle: State<Float>,
    val size: State<Float>,
    private val strokeWidth: State<Float>
):  (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // angle is a fraction of a full turn: 0.25 gives a 90 degree sweep and 1 a closed ring.
        val angleStep = 360f * angle.value

        with(drawScope) {
            // The arc box is inset one stroke width per side and centered, so size 100 with stroke
            // 4 gives a 92 square; -90 starts at twelve o'clock.
            drawArc(
                color = color,
                style = Stroke(width = strokeWidth.value),
                topLeft = Offset(
                    drawScope.center.x - this@CircleDrawer.size.value / 2 + strokeWidth.value,
                    drawScope.center.y - this@CircleDrawer.size.value / 2 + strokeWidth.value
                ),
                size = Size(
                    this@CircleDrawer.size.value - strokeWidth.value * 2,
                    this@CircleDrawer.size.value - strokeWidth.value * 2
                ),
                startAngle = -90f,
                sweepAngle = angleStep,
                useCenter = false,
            )
        }
    }

}
