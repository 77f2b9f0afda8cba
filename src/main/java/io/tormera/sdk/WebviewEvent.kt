/*
 * Holds one event's type, coordinates, trust flag, viewport, pixel ratio, orientation and
 * visibility, with untyped target and gesture.
 */
package io.tormera.sdk

data class WebviewEvent(
    val type: String?,
    val x: Double,
    val y: Double,
    val isTrusted: Boolean,
    val target: Any?,
    val viewport: Any?,
    val devicePixelRatio: Double,
    val orientation: String?,

    val visibilityState: String?,

    val gestureType: Any?,
)
