/*
 * Shrinks one Text's font until its layout fits. The font size is Compose state, so each change
 * recomposes the Text and lays it out again. Each layout that overflows lowers the size by one
 * step. This repeats until the text fits or the size reaches the minimum.
 */
package io.tormera.sdk

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** A text that starts at the range's largest size and shrinks by its step until it fits. */
@Composable
fun AutoSizeText(
    text: String,
    fontSizeRange: FontSizeRange,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontWeight: FontWeight? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
) {
    // Keyed on text and range, so a new text or range starts again from the maximum instead of
    // keeping a size shrunk for the old one.
    var fontSize by remember(text, fontSizeRange) { mutableStateOf(fontSizeRange.max) }
    Text(
        text, modifier, color, fontSize,
        fontWeight = fontWeight, letterSpacing = letterSpacing, textAlign = textAlign,
        lineHeight = lineHeight, maxLines = maxLines, overflow = TextOverflow.Ellipsis,
        onTextLayout = {
            if (it.hasVisualOverflow && fontSize > fontSizeRange.min) {
                // Clamped to the minimum. With max 20.sp, step 3.sp and min 12.sp the sizes go 20,
                // 17, 14, then 12 rather than 11, and the size stops there even if the text still
                // overflows.
                fontSize = maxOf(fontSize.value - fontSizeRange.step.value, fontSizeRange.min.value).sp
            }
        },
    )
}
