/*
 * Starts playback at most once while playRequested stays true: it sets both flags, starts the
 * media player and progress job, then calls the listener's onStart on mainDispatcher.
 */
package io.tormera.sdk

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun MediaPlayerAdPlayer.startVastPlayback() = coroutineScope {
    logger.w("$TAG startVastPlayback")
    if (playRequested) {
        logger.w("$TAG startVastPlayback: already requested, ignore duplicate")
        return@coroutineScope
    }
    playRequested = true
    playing = true

    mediaPlayer?.start() ?: logger.w("$TAG startVastPlayback: mediaPlayer is null")
    startProgressJob()
    withContext(mainDispatcher) { playerListener?.onStart() }
}
