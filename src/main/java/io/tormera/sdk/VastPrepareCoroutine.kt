/*
 * Prepares the ad player's MediaPlayer and, once it is prepared, hands off to
 * VastSetupDoneContinuation in the player's scope. The prepared listener is set before prepare is
 * called, so it is in place when preparation completes. Any exception thrown while preparing is
 * reported on the main dispatcher as a MEDIA_PLAYER_ERROR through the player listener.
 */
package io.tormera.sdk

import android.media.MediaPlayer
import android.view.SurfaceView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class VastPrepareCoroutine(
    private val adPlayer: MediaPlayerAdPlayer,
    private val surfaceView: SurfaceView
) {
    suspend fun run() {
        try {
            val mp = adPlayer.mediaPlayer
            if (mp != null) {
                mp.setOnPreparedListener { onPrepared(adPlayer, surfaceView, it) }
            }
            // When there is no MediaPlayer, nothing is prepared and no error is reported.
            adPlayer.mediaPlayer?.prepare()
        } catch (e: Exception) {
            withContext(adPlayer.mainDispatcher) {
                PrepareErrorCoroutine(adPlayer, e).run()
            }
        }
    }
    private companion object {
        private fun onPrepared(
            adPlayer: MediaPlayerAdPlayer,
            view: SurfaceView,
            mediaPlayer: MediaPlayer,
        ) {
            // Clearing the listener first makes this handler run at most once for each listener
            // that is set.
            mediaPlayer.setOnPreparedListener(null)
            adPlayer.detachSurface(view)

            CoroutineScope(adPlayer.scope).launch {
                VastSetupDoneContinuation(adPlayer).invoke(this)
            }
        }
    }

    private class PrepareErrorCoroutine(
        private val adPlayer: MediaPlayerAdPlayer,
        private val error: Exception
    ) {
        suspend fun run() {
            val listener = adPlayer.playerListener
            val showError = ShowError(
                ShowError.Type.MEDIA_PLAYER_ERROR,
                "Prepare error: ${error.message}"
            )
            // When no listener is attached, the error is dropped without being shown.
            listener?.showError(showError)
        }
    }
}
