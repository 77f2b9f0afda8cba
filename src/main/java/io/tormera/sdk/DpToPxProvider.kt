/*
 * Returns the fixed dp value converted to pixels with the held Density.
 */
package io.tormera.sdk

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

internal class DpToPxProvider(private val density: Density, private val dp: Float) : () -> Float {
    override fun invoke(): Float = with(density) { dp.dp.toPx() }
}
