/*
 * Playback progress points up to the third quartile.
 */
package io.tormera.sdk

enum class PlaybackEvent {
    START,
    FIRST_QUARTILE,
    MIDPOINT,
    THIRD_QUARTILE,
    ;

    /**
     * Lowercases the constant name, e.g. FIRST_QUARTILE gives "first_quartile".
     */
    fun raw() = name.lowercase()
}
