/*
 * Draws a playback progress bar as an inner primary-coloured box that is shifted left in
 * proportion to the part not yet played, read from progressPercentageState as a value from 0 to 1.
 */
package io.tormera.sdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

@Composable
internal fun PlaybackProgressBar(modifier: Modifier = Modifier, progressPercentageState: State<Float>) {
    val context = LocalContext.current
    // The first value of getScreenSize is read once, remembered, and used as the full slide
    // distance.
    val screenWidth = remember { DeviceInfo.collector.getScreenSize(context).first.toInt() }
    val online = remember { isTablet(context) }
    // The bar is 8 dp tall when isTablet returns true and 4 dp otherwise.
    val heightModifier = if (online) Modifier.height(8.dp) else Modifier.height(4.dp)

    Box(
        modifier = modifier.then(heightModifier).fillMaxWidth().testTag("playbackProgressBar${"_AdActivity"}")
    ) {
        Box(
            // Slides the full-width bar left by the part of the screen not yet played
            modifier = Modifier.offset {
                // Reading the state inside the offset lambda defers the read to placement, so
                // progress updates move the box without recomposing.
                val percent = progressPercentageState.value
                // With screenWidth 1080 and value 0.25 the offset is -(1080 × 0.75) = -810 px; 1
                // gives 0 and 0 gives -1080.
                val pxOffset = (-screenWidth * (1 - percent)).toInt()
                IntOffset(pxOffset, 0)
            }.fillMaxSize().background(color = MaterialTheme.colors.primary)
        )
    }
}
