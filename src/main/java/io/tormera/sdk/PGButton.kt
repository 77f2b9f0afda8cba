/*
 * Draws the SDK's rounded text buttons in Compose. Each ButtonType maps to a pair of MaterialTheme
 * colours, and a caller can override either colour. PGButton works out the content and background
 * colours, then builds a Box that is clipped, filled, made clickable without a ripple and padded.
 * While isLoading is true it shows a spinner in place of the text and ignores taps.
 */
package io.tormera.sdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The SDK's button kinds, each with its own colours. */
internal enum class ButtonType { PRIMARY, SECONDARY, INSTALL }

/**
 * Reads the current MaterialTheme, so the colour follows whichever theme encloses the button.
 */
@Composable
internal fun typeBackgroundColor(type: ButtonType): Color = when (type) {
    ButtonType.PRIMARY -> MaterialTheme.colors.primary
    ButtonType.SECONDARY -> MaterialTheme.colors.surface
    ButtonType.INSTALL -> MaterialTheme.colors.secondary
}

/**
 * For each type, returns the theme's "on" colour that matches the background typeBackgroundColor
 * gives the same type.
 */
@Composable
internal fun typeContentColor(type: ButtonType): Color = when (type) {
    ButtonType.PRIMARY -> MaterialTheme.colors.onPrimary
    ButtonType.SECONDARY -> MaterialTheme.colors.onSurface
    ButtonType.INSTALL -> MaterialTheme.colors.onSecondary
}

/**
 * A rounded button with its text, or a spinner while loading (a tap is then ignored). A tap
 * reports AdAction.TAP; the colours come from the type unless given.
 */
@Composable
internal fun PGButton(
    modifier: Modifier = Modifier,
    onClick: (AdAction) -> Unit,
    isLoading: Boolean = false,
    text: String,
    contentColor: Color? = null,
    backgroundColor: Color? = null,
    isGradient: Boolean = false,
    fontSize: TextUnit = 16.sp,
    padding: Dp = 12.dp,
    fontWeight: FontWeight = FontWeight.Bold,
    type: ButtonType = ButtonType.PRIMARY,
) {
    // Worked out once because the spinner and the text both use it. For example, a SECONDARY
    // button with no contentColor gets onSurface.
    val content = contentColor ?: typeContentColor(type)
    // The order of modifiers matters. The clip comes first, so the background fills only the
    // rounded shape. Padding comes after the click handler, so taps on the padded edge still
    // count.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(backgroundColor ?: typeBackgroundColor(type))
            .clickableNoIndication { if (!isLoading) onClick(AdAction.TAP) }
            .padding(padding),
        contentAlignment = Alignment.Center,
    ) {
        // The spinner replaces the text rather than overlaying it. The button keeps its padding,
        // but its size follows the spinner while loading.
        if (isLoading) {
            CircularProgressIndicator(color = content, strokeWidth = 2.dp)
        } else {
            // Text longer than two lines is cut at the second line.
            Text(text, color = content, fontSize = fontSize, fontWeight = fontWeight, textAlign = TextAlign.Center, maxLines = 2)
        }
    }
}
