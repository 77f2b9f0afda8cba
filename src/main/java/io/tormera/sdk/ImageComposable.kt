/*
 * Builds a ComposableOverlay that shows a drawable resource over the full area, scaled down only
 * if too large, never enlarged, with no accessibility description.
 */
package io.tormera.sdk

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

internal fun ImageComposable(
    resId: Int
): ComposableOverlay = {
    Image(
        painter = painterResource(resId),
        contentDescription = null,
        modifier = Modifier
            .fillMaxSize(),
        contentScale = ContentScale.Inside
    )
}
