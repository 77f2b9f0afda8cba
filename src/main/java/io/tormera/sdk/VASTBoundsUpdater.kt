/*
 * Resizes the surface view so the video fits inside its current bounds with its aspect ratio kept,
 * then sets the layout params on the player's main dispatcher.
 */
package io.tormera.sdk

import android.view.SurfaceView
import kotlinx.coroutines.withContext

internal class VASTBoundsUpdater(
    private val player: MediaPlayerAdPlayer,
    private val view: SurfaceView
) {
    suspend fun updateBounds() {
        val media = player.mediaPlayer ?: return
        val videoRatio = media.videoWidth.toFloat() / media.videoHeight
        val currentViewWidth = view.width
        val currentViewHeight = view.height

        val containerRatio = currentViewWidth / currentViewHeight.toFloat()
        val params = view.layoutParams

        // Example: a 1920x1080 video (1.78) in a 1000x1000 view (1.0) gets width 1000, height
        // 1000/1.78 = 562.
        if (videoRatio > containerRatio) {
            params.height = (currentViewWidth / videoRatio).toInt()
            params.width = currentViewWidth
        } else {
            params.width = (currentViewHeight * videoRatio).toInt()
            params.height = currentViewHeight
        }

        withContext(player.mainDispatcher) {
            view.layoutParams = params
        }
    }
}
