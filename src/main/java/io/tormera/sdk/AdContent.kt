package io.tormera.sdk

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap

internal interface AdContent {
    val adId: String
    val title: String
    val description: String?
    val imageUrl: String?
    val onClick: (Context) -> String
    val onDismiss: (Context) -> String?

    /** Returns the loaded image for [imageUrl], or null when there is no URL or loading failed. */
    fun loadImage(imageLoader: ImageLoader): ImageBitmap? {
        // Without a URL the loader is never asked for an entry.
        val url = imageUrl ?: return null
        return imageLoader.getOrCreate(url).result.getOrNull() as? ImageBitmap
    }
}
