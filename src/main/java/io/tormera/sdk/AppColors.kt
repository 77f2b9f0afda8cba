/*
 * Gives the Compose UI one set of named color constants to share.
 */
package io.tormera.sdk

import androidx.compose.ui.graphics.Color

/**
 * Shared colors, each built once at class initialisation.
 */
object AppColors {

    /**
     * Arguments are red, green and blue from 0 to 255; with no alpha given, each color is opaque.
     */
    val Primary = Color(0x01, 0x87, 0x5f)
    val Accent = Color(0xFF, 0xD1, 0x79)
    val Background = Color(0x1C, 0x1C, 0x1E)
    val Surface = Color(0x2C, 0x2C, 0x2E)

    init {
        Color(0x4F, 0x4F, 0x4F)
    }

    val TextSecondary = Color(0xBD, 0xBD, 0xBD)
    val TextTitle = Color(0xF2, 0xF2, 0xF2)

}
