package io.tormera.sdk

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

// Composable content that shows a drawable resource with a small inset
internal fun resourceImageContent(resourceId: Int): @Composable () -> Unit = {
    Image(
        painter = painterResource(resourceId),
        contentDescription = null,
        modifier = Modifier.fillMaxSize().padding(2.dp),
        contentScale = ContentScale.Fit
    )
}
