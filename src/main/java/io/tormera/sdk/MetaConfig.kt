/*
 * Reads typed settings from the MetaCacheSource's current Config on every access, so each getter
 * reflects the latest cached value. When no config is cached, each getter falls back to a fixed
 * default. That default is true for isCloseButtonVisible and isAutoCloseEnabled, false for the
 * other flags, and 20, 5 and 30 for retryLimit, prefetchCount and timeoutSeconds.
 */
package io.tormera.sdk

internal class MetaConfig(private val metaCache: MetaCacheSource) {

    /**
     * Getter names differ from the Config fields they read, so look at the field in each getter
     * body before changing behavior.
     */
    val isSkipAllowed: Boolean
        get() = metaSettings?.adAutoAppSheetEnabled ?: false

    val isMuted: Boolean
        get() = metaSettings?.adCompletionAutoskipInterstitialEnabled ?: false

    val isRewardEnabled: Boolean
        get() = metaSettings?.adCompletionInterstitialClaimOnlineCtaEnabled ?: false

    val isCloseButtonVisible: Boolean
        get() = metaSettings?.adCompletionRewardedClaimOnlineCtaEnabled ?: true

    val retryLimit: Int
        get() = metaSettings?.bannerAdRollerTimeoutSeconds ?: 20

    val isVerifyEnabled: Boolean
        get() = metaSettings?.claimRewardAutomaticAppSheetEnabled ?: false

    val isAutoCloseEnabled: Boolean
        get() = metaSettings?.claimRewardStoringEnabled ?: true

    val prefetchCount: Int
        get() = metaSettings?.playbackSkipInterstitialDelay ?: 5

    val timeoutSeconds: Int
        get() = metaSettings?.playbackSkipRewardedDelay ?: 30

    val isDebugMode: Boolean
        get() = metaSettings?.playbackSkipInterstitialLoadingEnabled ?: false

    val isTestMode: Boolean
        get() = metaSettings?.playbackSkipRewardedLoadingEnabled ?: false

    val metaSettings: Config? get() = metaCache.get()
}

internal typealias ConfigProvider = MetaConfig

/**
 * Function-style aliases that return the same values as the properties.
 */
internal fun MetaConfig.getConfig() = metaSettings
internal fun MetaConfig.getMetaSettings() = metaSettings
internal fun MetaConfig.isSkipAllowed() = isSkipAllowed
internal fun MetaConfig.isVerifyEnabled() = isVerifyEnabled
