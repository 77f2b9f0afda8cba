/*
 * Builds the row content for a button: a ConstraintLayout that spans the full width only when
 * fillWidth is set and hosts InstallButtonContent, which receives every argument unchanged.
 */
package io.tormera.sdk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.constraintlayout.compose.ConstraintLayout

/**
 * Button content: its parts laid out in a ConstraintLayout, filling the width when [fillWidth] is set.
 */
internal fun buttonContentLambda(
    fillWidth: Boolean,
    iconResId: Int?,
    backgroundColor: Long,
    enabled: Boolean,
    labelAlpha: State<Float>,
    iconAlpha: State<Float>,
    isLoading: Boolean,
    animationDuration: Long,
    maxLines: Int,
    letterSpacing: Long,
    textSize: Float,
    label: String,
    isUppercase: Boolean,
    lineHeight: Float,
    fontWeight: FontWeight,
    padding: Int
): @Composable RowScope.() -> Unit = {
    var modifier: Modifier = Modifier
    if (fillWidth) {
        // Without fillWidth the base Modifier stays empty, so the layout takes only the width its
        // content needs.
        modifier = modifier.fillMaxWidth()
    }

    ConstraintLayout(modifier = modifier) {
        // The arguments are positional, so their order must match InstallButtonContent's parameter
        // list; fillWidth is both applied to the layout above and passed on here.
        InstallButtonContent(
            fillWidth,
            iconResId,
            backgroundColor,
            enabled,
            labelAlpha,
            iconAlpha,
            isLoading,
            animationDuration,
            maxLines,
            letterSpacing,
            textSize,
            label,
            isUppercase,
            lineHeight,
            fontWeight,
            padding
        )
    }
}
