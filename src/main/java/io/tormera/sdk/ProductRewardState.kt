/*
 * Holds one product reward's render inputs: an observable online-claim flag, an optional image, a
 * position and a controller.
 */
package io.tormera.sdk

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.ImageBitmap

internal class ProductRewardState(
    val isClaimRewardOnlineEnabled: State<Boolean>,
    val image: ImageBitmap?,
    val position: Int,
    val product: BannerController,
)
