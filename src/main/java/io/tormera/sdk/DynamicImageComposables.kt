/*
 * Picks a display size for a product image and draws it, falling back to a bundled reward drawable
 * when no bitmap has loaded. OrientationImage chooses its size from the isTablet result and the
 * current orientation, and CompactImage from isTablet alone. Both pass the size as a modifier to
 * DynamicImage, which does the drawing.
 */
package io.tormera.sdk

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun OrientationImage(image: ImageBitmap?) {
    val localContext = LocalContext.current
    val localConfig = LocalConfiguration.current.orientation

    // Remembered without a key, so isTablet runs once and its result is kept across
    // recompositions.
    val isOnline = remember {
        isTablet(localContext)
    }

    // Keyed on the orientation value, so this is recomputed only when the orientation changes.
    val isLandscape = remember(localConfig) {
        isLandscape(localConfig)
    }

    // Example: in landscape with isOnline false the size is 80.dp, and in portrait 100.dp. When
    // isOnline is true it is 180.dp in both orientations.
    val imageSize =
        if (isLandscape)
            if (isOnline) 180.dp else 80.dp
        else
            if (isOnline) 180.dp else 100.dp

    DynamicImage(
        image = image,
        modifier = Modifier.size(size = imageSize)
    )
}

@Composable
fun DynamicImage(image: ImageBitmap?, modifier: Modifier) {
    when (image) {
        null -> Image(
            painter = painterResource(
                id = R.drawable.reward
            ),
            contentDescription = "Default Dynamic Image",
            modifier = modifier
        )
        else -> Box(
            modifier = modifier
        ) {
            // Only the Box takes the size modifier, while the fallback drawable takes it directly;
            // the bitmap keeps its own size, centred in the Box and clipped to 6.dp corners.
            Image(
                bitmap = image,
                contentDescription = "Loaded Dynamic Image",
                modifier = Modifier
                    .align(alignment = Alignment.Center)
                    .clip(shape = RoundedCornerShape(size = 6.dp))
            )
        }
    }
}

@Composable
fun CompactImage(image: ImageBitmap?) {
    val localContext = LocalContext.current

    val isOnline = remember {
        isTablet(localContext)
    }

    DynamicImage(
        image = image,
        modifier = Modifier.size(size = if (isOnline) 80.dp else 50.dp)
    )
}
