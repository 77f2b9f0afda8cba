/*
 * Pairs an image id with the outcome of loading its bitmap.
 */
package io.tormera.sdk

import androidx.compose.ui.graphics.ImageBitmap

data class LocalImage(val id: String, val result: Result<ImageBitmap>)
