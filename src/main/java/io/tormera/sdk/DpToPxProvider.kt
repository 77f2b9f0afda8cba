package io.tormera.sdk

import androidx.compose.ui.unit.Density

/**
 * Holds the density and dp value and defers the conversion until invoked.
 */
internal class DpToPxProvider(private val density: Density, private val dp: Float) : () -> Float {
    override fun invoke(): Float = density.r0(dp)
}
