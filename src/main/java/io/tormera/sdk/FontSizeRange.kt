package io.tormera.sdk

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * [FontSizeRange] class is used to define a range of [TextUnit]s.
 *
 * @property min - the minimum [TextUnit] in the range.
 * @property max - the maximum [TextUnit] in the range.
 * @property step - the step [TextUnit] used for incrementing or decrementing
 *
 * Note: min and max shouldn't have different types of [TextUnit]
 */

data class FontSizeRange(val min: TextUnit, val max: TextUnit, val step: TextUnit = DEFAULT_STEP) {
    init {
        // TextUnit comparison throws for mismatched types, so min and max must share a type.
        require(min < max) {
            "min should be less than max, $this"
        }
        // A step of 0.sp or less fails at construction.
        require(step.value > 0) {
            "step should be greater than 0, $this"
        }
    }

    companion object {
        val DEFAULT_STEP = 1.sp
    }
}
