/*
 * Returns playback progress divided by video duration, capped at 1, so 30 of 60 gives 0.5.
 */
package io.tormera.sdk

internal class AspectRatioCalculator(private val source: AdViewModel) : () -> Float {
    override fun invoke() = ((source.playbackProgress.value) / source.videoDuration.value).coerceAtMost(1f)
}
