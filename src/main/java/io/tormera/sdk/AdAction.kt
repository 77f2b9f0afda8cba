package io.tormera.sdk

/** The gesture that acted on an ad; value is the name sent with analytics. */
enum class AdAction {
    TAP,
    LONG_PRESS,
    SWIPE;

    val value: String get() = name.lowercase()
}
