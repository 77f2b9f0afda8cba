/*
 * Holds a settings payload that Gson parses from JSON, with each SerializedName giving the wire
 * key of one property. Every property is a nullable val defaulting to null, so a key missing from
 * the JSON, or sent as null, leaves the property null and readers must choose their own fallback.
 * The properties have no setters, so their values come only from deserialization, which writes the
 * backing fields directly. equals, hashCode and toString are written by hand over the same 42
 * properties, so a new property has to be added to all three to keep equal configs hashing alike.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal class Config {
    /**
     * Nothing here validates values: a negative ttl or a zero createdTimestamp is stored exactly
     * as the JSON sent it, and any range rule belongs to the code that reads them.
     */
    @SerializedName("ttl")
    val ttl: Int? = null

    /**
     * createdTimestamp is a Long, so whole numbers beyond the Int range parse here, while the same
     * number in an Int? field such as ttl makes Gson fail the whole parse.
     */
    @SerializedName("created_timestamp")
    val createdTimestamp: Long? = null

    @SerializedName("app_id")
    val appId: String? = null

    @SerializedName("app_store_id")
    val appStoreId: String? = null

    @SerializedName("title")
    val title: String? = null

    @SerializedName("platform")
    val platform: String? = null

    @SerializedName("bundle_id")
    val bundleId: String? = null

    @SerializedName("publisher_id")
    val publisherId: String? = null

    @SerializedName("publisher_name")
    val publisherName: String? = null

    @SerializedName("user_agent")
    val userAgent: String? = null

    @SerializedName("region")
    val region: String? = null


    /**
     * Flags from here on are Boolean?, so each has three states: true, false, and null for a
     * missing key, and readers must decide what null means instead of treating it as false.
     */
    @SerializedName("test_mode_enabled")
    val testModeEnabled: Boolean? = null

    @SerializedName("ad_auto_appsheet_enabled")
    val adAutoAppSheetEnabled: Boolean? = null

    @SerializedName("is_fullscreen_cta_enabled")
    val isFullscreenCtaEnabled: Boolean? = null

    @SerializedName("playback_mute_by_default_enabled")
    val playbackMuteByDefaultEnabled: Boolean? = null

    /**
     * The wire key playback_skip_delay has no rewarded marker, yet it fills
     * playbackSkipRewardedDelay, while the interstitial counterpart below has its own key.
     */
    @SerializedName("playback_skip_delay")
    val playbackSkipRewardedDelay: Int? = null

    @SerializedName("playback_skip_rewarded_loading_enabled")
    val playbackSkipRewardedLoadingEnabled: Boolean? = null

    @SerializedName("playback_skip_interstitial_delay")
    val playbackSkipInterstitialDelay: Int? = null

    @SerializedName("playback_skip_interstitial_loading_enabled")
    val playbackSkipInterstitialLoadingEnabled: Boolean? = null

    @SerializedName("playback_online_enabled")
    val playbackOnlineEnabled: Boolean? = null

    @SerializedName("playback_offline_enabled")
    val playbackOfflineEnabled: Boolean? = null

    @SerializedName("playback_close_after_purchase_enabled")
    val playbackCloseAfterPurchaseEnabled: Boolean? = null


    /**
     * The property is spelled Autoskip while toString prints it as AutoSkip.
     */
    @SerializedName("ad_completion_autoskip_interstitial_enabled")
    val adCompletionAutoskipInterstitialEnabled: Boolean? = null

    /**
     * Same pattern: ad_completion_claim_online_cta_enabled fills the rewarded property, while the
     * interstitial variant carries interstitial in its key.
     */
    @SerializedName("ad_completion_claim_online_cta_enabled")
    val adCompletionRewardedClaimOnlineCtaEnabled: Boolean? = null

    @SerializedName("ad_completion_interstitial_claim_online_cta_enabled")
    val adCompletionInterstitialClaimOnlineCtaEnabled: Boolean? = null

    /**
     * Delay fields are plain Int? with no unit conversion or clamping, so whatever number the JSON
     * holds, including 0 or a negative value, is what readers receive.
     */
    @SerializedName("ad_completion_automatic_appsheet_delay")
    val adCompletionAutomaticAppSheetDelay: Int? = null

    @SerializedName("ad_completion_close_delay")
    val adCompletionCloseDelay: Int? = null

    @SerializedName("ad_completion_offline_close_delay")
    val adCompletionOfflineCloseDelay: Int? = null


    @SerializedName("claim_reward_automatic_appsheet_delay")
    val claimRewardAutomaticAppSheetDelay: Int? = null

    @SerializedName("claim_reward_combine_rewards_enabled")
    val claimRewardCombineRewardsEnabled: Boolean? = null

    @SerializedName("claim_reward_close_enabled")
    val claimRewardCloseEnabled: Boolean? = null

    @SerializedName("claim_reward_close_delay")
    val claimRewardCloseDelay: Int? = null

    @SerializedName("claim_reward_storing_enabled")
    val claimRewardStoringEnabled: Boolean? = null


    /**
     * This is the only numeric property whose name states a unit, and like the others it is stored
     * unconverted.
     */
    @SerializedName("banner_ad_roller_timeout_seconds")
    val bannerAdRollerTimeoutSeconds: Int? = null

    @SerializedName("backend_adjust_events_enabled")
    val backendAdjustEventsEnabled: Boolean? = null

    @SerializedName("backend_appsflyer_events_enabled")
    val backendAppsflyerEventsEnabled: Boolean? = null

    @SerializedName("is_event_detailed_reason_enabled")
    val isEventDetailedReasonEnabled: Boolean? = null

    @SerializedName("claim_reward_automatic_appsheet_enabled")
    val claimRewardAutomaticAppSheetEnabled: Boolean? = null

    @SerializedName("give_offline_reward_for_app_force_close")
    val giveOfflineRewardForAppForceClose: Boolean? = null

    @SerializedName("claim_reward_tap_appsheet_enabled")
    val claimRewardTapAppSheetEnabled: Boolean? = null

    /**
     * Gson fills this as an ArrayList of strings, and an empty JSON array gives an empty list,
     * which equals below treats as different from null.
     */
    @SerializedName("external_analytics_events")
    val externalAnalyticsEvents: ArrayList<String>? = null

    @SerializedName("is_external_analytics_enabled")
    val isExternalAnalyticsEnabled: Boolean? = null

    /**
     * Checks identity, then type, then each of the 42 properties with Kotlin's null-safe ==,
     * returning false at the first mismatch; two Configs parsed from the same JSON are therefore
     * equal even though they are distinct objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Config) return false

        // null equals only null here, so a config missing ttl differs from one with ttl 0.
        if (ttl != other.ttl) return false
        if (createdTimestamp != other.createdTimestamp) return false
        if (appId != other.appId) return false
        if (appStoreId != other.appStoreId) return false
        if (title != other.title) return false
        if (platform != other.platform) return false
        if (bundleId != other.bundleId) return false
        if (publisherId != other.publisherId) return false
        if (publisherName != other.publisherName) return false
        if (userAgent != other.userAgent) return false
        if (region != other.region) return false

        if (testModeEnabled != other.testModeEnabled) return false
        if (adAutoAppSheetEnabled != other.adAutoAppSheetEnabled) return false
        if (isFullscreenCtaEnabled != other.isFullscreenCtaEnabled) return false
        if (playbackMuteByDefaultEnabled != other.playbackMuteByDefaultEnabled) return false
        if (playbackSkipRewardedDelay != other.playbackSkipRewardedDelay) return false
        if (playbackSkipRewardedLoadingEnabled != other.playbackSkipRewardedLoadingEnabled) return false
        if (playbackSkipInterstitialDelay != other.playbackSkipInterstitialDelay) return false
        if (playbackSkipInterstitialLoadingEnabled != other.playbackSkipInterstitialLoadingEnabled) return false
        if (playbackOnlineEnabled != other.playbackOnlineEnabled) return false
        if (playbackOfflineEnabled != other.playbackOfflineEnabled) return false
        if (playbackCloseAfterPurchaseEnabled != other.playbackCloseAfterPurchaseEnabled) return false

        if (adCompletionAutoskipInterstitialEnabled != other.adCompletionAutoskipInterstitialEnabled) return false
        if (adCompletionRewardedClaimOnlineCtaEnabled != other.adCompletionRewardedClaimOnlineCtaEnabled) return false
        if (adCompletionInterstitialClaimOnlineCtaEnabled != other.adCompletionInterstitialClaimOnlineCtaEnabled) return false
        if (adCompletionAutomaticAppSheetDelay != other.adCompletionAutomaticAppSheetDelay) return false
        if (adCompletionCloseDelay != other.adCompletionCloseDelay) return false
        if (adCompletionOfflineCloseDelay != other.adCompletionOfflineCloseDelay) return false

        if (claimRewardAutomaticAppSheetDelay != other.claimRewardAutomaticAppSheetDelay) return false
        if (claimRewardCombineRewardsEnabled != other.claimRewardCombineRewardsEnabled) return false
        if (claimRewardCloseEnabled != other.claimRewardCloseEnabled) return false
        if (claimRewardCloseDelay != other.claimRewardCloseDelay) return false
        if (claimRewardStoringEnabled != other.claimRewardStoringEnabled) return false

        if (bannerAdRollerTimeoutSeconds != other.bannerAdRollerTimeoutSeconds) return false
        if (backendAdjustEventsEnabled != other.backendAdjustEventsEnabled) return false
        if (backendAppsflyerEventsEnabled != other.backendAppsflyerEventsEnabled) return false

        if (isEventDetailedReasonEnabled != other.isEventDetailedReasonEnabled) return false
        if (claimRewardAutomaticAppSheetEnabled != other.claimRewardAutomaticAppSheetEnabled) return false

        if (giveOfflineRewardForAppForceClose != other.giveOfflineRewardForAppForceClose) return false
        if (claimRewardTapAppSheetEnabled != other.claimRewardTapAppSheetEnabled) return false
        // List equality goes element by element in order, so events [a, b] and [b, a] make two
        // configs unequal.
        if (externalAnalyticsEvents != other.externalAnalyticsEvents) return false
        if (isExternalAnalyticsEnabled != other.isExternalAnalyticsEnabled) return false

        return true
    }

    /**
     * Folds the same 42 properties in the same order as equals as result = 31 * result + h, with 0
     * for null, so equal configs always hash alike and Int overflow simply wraps; for example ttl
     * 2 and createdTimestamp 5 give 31 * 2 + 5 = 67 after the second step, before the remaining 40
     * steps.
     */
    override fun hashCode(): Int {
        // A Config with every property null hashes to 0, because each step adds 0 to 31 * 0.
        var result = ttl?.hashCode() ?: 0
        result = 31 * result + (createdTimestamp?.hashCode() ?: 0)
        result = 31 * result + (appId?.hashCode() ?: 0)
        result = 31 * result + (appStoreId?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (platform?.hashCode() ?: 0)
        result = 31 * result + (bundleId?.hashCode() ?: 0)
        result = 31 * result + (publisherId?.hashCode() ?: 0)
        result = 31 * result + (publisherName?.hashCode() ?: 0)
        result = 31 * result + (userAgent?.hashCode() ?: 0)
        result = 31 * result + (region?.hashCode() ?: 0)

        // Boolean hashes are 1231 for true and 1237 for false, so a false flag and a missing one
        // (0) move the result differently.
        result = 31 * result + (testModeEnabled?.hashCode() ?: 0)
        result = 31 * result + (adAutoAppSheetEnabled?.hashCode() ?: 0)
        result = 31 * result + (isFullscreenCtaEnabled?.hashCode() ?: 0)
        result = 31 * result + (playbackMuteByDefaultEnabled?.hashCode() ?: 0)
        result = 31 * result + (playbackSkipRewardedDelay?.hashCode() ?: 0)
        result = 31 * result + (playbackSkipRewardedLoadingEnabled?.hashCode() ?: 0)
        result = 31 * result + (playbackSkipInterstitialDelay?.hashCode() ?: 0)
        result = 31 * result + (playbackSkipInterstitialLoadingEnabled?.hashCode() ?: 0)
        result = 31 * result + (playbackOnlineEnabled?.hashCode() ?: 0)
        result = 31 * result + (playbackOfflineEnabled?.hashCode() ?: 0)
        result = 31 * result + (playbackCloseAfterPurchaseEnabled?.hashCode() ?: 0)

        result = 31 * result + (adCompletionAutoskipInterstitialEnabled?.hashCode() ?: 0)
        result = 31 * result + (adCompletionRewardedClaimOnlineCtaEnabled?.hashCode() ?: 0)
        result = 31 * result + (adCompletionInterstitialClaimOnlineCtaEnabled?.hashCode() ?: 0)
        result = 31 * result + (adCompletionAutomaticAppSheetDelay?.hashCode() ?: 0)
        result = 31 * result + (adCompletionCloseDelay?.hashCode() ?: 0)
        result = 31 * result + (adCompletionOfflineCloseDelay?.hashCode() ?: 0)

        result = 31 * result + (claimRewardAutomaticAppSheetDelay?.hashCode() ?: 0)
        result = 31 * result + (claimRewardCombineRewardsEnabled?.hashCode() ?: 0)
        result = 31 * result + (claimRewardCloseEnabled?.hashCode() ?: 0)
        result = 31 * result + (claimRewardCloseDelay?.hashCode() ?: 0)
        result = 31 * result + (claimRewardStoringEnabled?.hashCode() ?: 0)

        result = 31 * result + (bannerAdRollerTimeoutSeconds?.hashCode() ?: 0)
        result = 31 * result + (backendAdjustEventsEnabled?.hashCode() ?: 0)
        result = 31 * result + (backendAppsflyerEventsEnabled?.hashCode() ?: 0)

        result = 31 * result + (isEventDetailedReasonEnabled?.hashCode() ?: 0)
        result = 31 * result + (claimRewardAutomaticAppSheetEnabled?.hashCode() ?: 0)

        result = 31 * result + (giveOfflineRewardForAppForceClose?.hashCode() ?: 0)
        result = 31 * result + (claimRewardTapAppSheetEnabled?.hashCode() ?: 0)
        result = 31 * result + (externalAnalyticsEvents?.hashCode() ?: 0)
        result = 31 * result + (isExternalAnalyticsEnabled?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints under the label MetaDTO, and several labels differ from the property names, for
     * example playbackSkipRewardedDelay appears as playbackSkipButtonRewardedDelaySeconds and
     * claimRewardCloseEnabled as claimRewardCloseButtonEnabled, so log searches must use the
     * printed labels; null values print as the text null.
     */
    override fun toString(): String {
        return "MetaDTO(ttl=$ttl, createdTimestamp=$createdTimestamp, appId=$appId, appStoreId=$appStoreId, title=$title, " +
                "platform=$platform, bundleId=$bundleId, publisherId=$publisherId, publisherName=$publisherName, userAgent=$userAgent, region=$region, " +

                "testModeEnabled=$testModeEnabled, adAutoAppSheetEnabled=$adAutoAppSheetEnabled, isFullscreenCTAEnabled=$isFullscreenCtaEnabled, " +
                "playbackMuteByDefaultEnabled=$playbackMuteByDefaultEnabled, " +
                "playbackSkipButtonRewardedDelaySeconds=$playbackSkipRewardedDelay, playbackSkipRewardedLoadingEnabled=$playbackSkipRewardedLoadingEnabled, " +
                "playbackSkipButtonInterstitialDelaySeconds=$playbackSkipInterstitialDelay, playbackSkipInterstitialLoadingEnabled=$playbackSkipInterstitialLoadingEnabled, " +
                "playbackOnlineEnabled=$playbackOnlineEnabled, playbackOfflineEnabled=$playbackOfflineEnabled, playbackCloseAfterPurchaseEnabled=$playbackCloseAfterPurchaseEnabled, " +

                "adCompletionAutoSkipInterstitialEnabled=$adCompletionAutoskipInterstitialEnabled, " +

                "adCompletionRewardedClaimOnlineCtaEnabled=$adCompletionRewardedClaimOnlineCtaEnabled, " +
                "adCompletionInterstitialClaimOnlineCtaEnabled=$adCompletionInterstitialClaimOnlineCtaEnabled, " +
                "adCompletionAutomaticAppSheetDelaySeconds=$adCompletionAutomaticAppSheetDelay, adCompletionCloseButtonDelaySeconds=$adCompletionCloseDelay, adCompletionOfflineCloseButtonDelaySeconds=$adCompletionOfflineCloseDelay, " +

                "claimRewardAutomaticAppSheetDelaySeconds=$claimRewardAutomaticAppSheetDelay, " +
                "claimRewardCombineRewardsEnabled=$claimRewardCombineRewardsEnabled, claimRewardCloseButtonEnabled=$claimRewardCloseEnabled, " +
                "claimRewardCloseButtonDelaySeconds=$claimRewardCloseDelay, claimRewardStoringEnabled=$claimRewardStoringEnabled, " +

                "bannerAdRollerTimeoutSeconds=$bannerAdRollerTimeoutSeconds, " +
                "backendAdjustAdEventsEnabled=$backendAdjustEventsEnabled, " +
                "backendAppsflyerAdEventsEnabled=$backendAppsflyerEventsEnabled, " +

                "isEventDetailedReasonEnabled=$isEventDetailedReasonEnabled, " +
                "claimRewardAutomaticAppSheetEnabled=$claimRewardAutomaticAppSheetEnabled, " +

                "giveOfflineRewardForAppForceClose=$giveOfflineRewardForAppForceClose, " +
                "claimRewardTapAppSheetEnabled=$claimRewardTapAppSheetEnabled, " +
                "externalAnalyticsEvents=$externalAnalyticsEvents, " +
                "isExternalAnalyticsEnabled=$isExternalAnalyticsEnabled)"

    }
}

/**
 * Returns the raw nullable flag, so a null result means the key was absent or null in the JSON; on
 * the JVM this top-level extension compiles to a static method in ConfigKt that takes the Config
 * as its argument.
 */
internal fun Config.getClaimRewardTapAppSheetEnabled() = claimRewardTapAppSheetEnabled
