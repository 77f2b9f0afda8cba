package io.tormera.sdk

import android.media.MediaPlayer
import android.view.SurfaceHolder
import android.view.SurfaceView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sets [holder] as the media player's display. When a holder is attached, either
 * applies [view] and the current playback position directly or launches the
 * preparation with [view], depending on [VASTAdPlayer.setupFailed].
 *
 * @receiver VASTAdPlayer instance to update.
 *
 * @param holder The [SurfaceHolder] to set as the display, or null to detach.
 * @param view The [SurfaceView] associated with the display.
 */
internal fun VASTAdPlayer.updateDisplay(holder: SurfaceHolder?, view: SurfaceView) {
    logger.v { "updateDisplay() holder: $holder, mediaPlayer: $mediaPlayer" }

    // Does nothing when there is no media player.
    mediaPlayer?.run {
        try {
            setDisplay(holder)
            // A null holder only detaches the display and skips the rest.
            holder ?: return
        } catch (e: Exception) {
            // The display could not be set
            return
        }

        // A failed setDisplay leaves the display as it was and skips everything below.
        if (setupFailed) {
            detachSurface(view)
            // Calls the player's own seekTo with the media player's current position.
            this@updateDisplay.seekTo(currentPosition)
        } else {
            // The preparation is launched and not awaited, so this returns before it finishes.
            CoroutineScope(scope).launch {
                VastPrepareCoroutine(this@updateDisplay, view).run()
            }
        }
    }
}
