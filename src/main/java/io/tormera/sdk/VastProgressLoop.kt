/*
 * Polls a media player about 33 times a second while its ad plays, and reports position and
 * duration to the listener on the player's main dispatcher. Polling stops once the player's
 * finished flag is set. It also finishes the player itself when the position passes the duration
 * by more than 300. Player exceptions are caught and replaced with defaults, so polling continues.
 */
package io.tormera.sdk

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class VastProgressLoop(private val player: MediaPlayerAdPlayer) {

  suspend fun run() {
    if (player.finished.get()) return

    // Duration is read once, and falls back to 1 when it cannot be read; then any position above
    // 301 ends the ad.
    val duration = tryOrNull { player.mediaPlayer?.duration?.toFloat() } ?: 1f
    if (player.finished.get()) return
    delay(1.seconds / 33)

    while (true) {
      val isPlaying = try {
        player.mediaPlayer?.isPlaying
      } catch (tr: Exception) {
        false
      }
      if (isPlaying == true) {
        val currentPosition = tryOrNull { player.mediaPlayer?.currentPosition?.toFloat() } ?: 1f
        val delta = currentPosition - duration
        // Playback has run well past the reported duration, so the ad is treated as finished
        if (delta > 300f) {
          player.finish()
          return
        }
        withContext(player.mainDispatcher) {
          player.playerListener?.drag(currentPosition, duration)
        }
      }
      if (player.finished.get()) return
      delay(1.seconds / 33)
    }
  }

  /**
   * Turns any exception from the block into null, so callers can fall back to a default.
   */
  private suspend inline fun <T> tryOrNull(crossinline block: suspend () -> T?): T? {
    return try {
      block()
    } catch (tr: Exception) {
      null
    }
  }
}
