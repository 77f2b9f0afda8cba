/*
 * Composable row with an optional app icon followed by the install button. Taps on the row and
 * taps on the button both reach the same onClick. Reading isLoading.value here subscribes the
 * composable, so the button recomposes when loading changes.
 */
package io.tormera.sdk

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

@Composable
internal fun InstallButton(
    modifier: Modifier,
    icon: ImageBitmap?,
    text: String,
    isLoading: State<Boolean>,
    onClick: (AdAction) -> Unit,
) {
    // True on tablets; it picks 70dp height and 20dp gaps there, and 55dp and 10dp otherwise.
    val isOnline = isTablet(context = LocalContext.current)

    val paddingValue = if (isOnline) 20 else 10

    Row(
        modifier = modifier
            .height(height = if (isOnline) 70.dp else 55.dp)
            .wrapContentWidth()
            .pointerTrackingModifier { action, _, _ -> onClick(action) },
        horizontalArrangement = Arrangement.spacedBy(paddingValue.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without an icon the row has a single child, so spacedBy adds no gap.
        if (icon != null) {
            Image(
                bitmap = icon,
                contentDescription = "Install App Icon",
                modifier = Modifier
                    .fillMaxHeight()
                    .clip(shape = RoundedCornerShape(6.dp)),
            )
        }

        PGInstallButton(
            onClick = onClick,
            isLoading = isLoading.value,
            text = text,
            modifier = Modifier
                .testTag("playbackSmallInstallButton_AdActivity")
                .fillMaxHeight(),
        )
    }
}
