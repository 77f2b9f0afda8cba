/*
 * A function object that turns the difference of two dp values into pixels for a density; for
 * example, 10 and 4 at density 2 give 12 px.
 */
package io.tormera.sdk

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

private class DpDifferenceProvider(
    private val density: Density,
    private val firstValue: Float,
    private val secondValue: Float,
) : () -> Float {
    override fun invoke(): Float {
        return with(density) { Dp(firstValue - secondValue).toPx() }
    }
}
