package io.tormera.sdk

/** The screens that may show a store app sheet. */
internal enum class AdScreenType {
    PLAYBACK_SCREEN,
    AD_COMPLETION_SCREEN,
    CLAIM_REWARD_SCREEN,
}
