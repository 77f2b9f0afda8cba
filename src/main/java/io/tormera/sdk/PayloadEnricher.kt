/*
 * Assembles a flat string map for one event by layering key groups in a fixed order: base meta and
 * connection fields, then device, version and consent data, then the optional ad, placement,
 * battery and billing fields. A later put replaces an earlier key of the same name. Missing cached
 * values become empty strings, while null optional arguments leave their keys out.
 */
package io.tormera.sdk

import android.content.Context

/**
 * Builds the parameter map sent with an event: connection state, app meta data, device info,
 * SDK version, consent, ad details, battery state and billing country.
 */
internal class PayloadEnricher(
    val idProvider: IdProvider,
    val networkMonitor: NetworkMonitor,
    val batteryMonitor: BatteryMonitor,
    val metaCache: MetaCache,
    val tokenCache: TokenCache,
    val billingConfigCache: BillingConfigCache,
) {
    suspend fun enrich(
        context: Context,
        adType: AdType?,
        ad: Ad?,
        eventObjectId: String?,
        connectionType: ConnectionType?,
        placement: AdPlacement?,
        timestamp: String,
    ): Map<String, String> {
        val meta = metaCache.get()
        val token = tokenCache.get()
        val testMode = meta?.testModeEnabled ?: false
        // An explicit connectionType wins; with null, the monitor's current state decides, so a
        // connected device yields "online".
        val source = connectionType
            ?: if (networkMonitor.state.isConnected) ConnectionType.ONLINE else ConnectionType.OFFLINE

        val payload = mutableMapOf(
            "timestamp" to timestamp,
            "has_connection" to networkMonitor.state.isConnected.toString(),
            "source" to source.name.lowercase(),
            "is_test_mode" to testMode.toString(),
            "country" to (meta?.region ?: ""),
            "app_id" to (meta?.appId ?: ""),
            "bundle_id" to (meta?.bundleId ?: ""),
            "app_name" to (meta?.title ?: ""),
            "user_agent" to (meta?.userAgent ?: ""),
            "publisher_id" to (meta?.publisherId ?: ""),
            "manifest_timestamp" to (meta?.createdTimestamp?.toString() ?: ""),
            "token" to (token ?: ""),
        )
        // Any device key equal to a base key replaces that base value here.
        payload.putAll(DeviceInfo.collector.collect(context))
        payload.putAll(mapOf("sdk_version" to "4.1.1"))

        // Consent params
        val consent = mutableMapOf(
            "consent_do_not_sell" to ServiceLocator.settings.privacy.doNotSell.toString(),
            "consent_has_user_consent" to ServiceLocator.settings.privacy.hasUserConsent.toString(),
        )
        ServiceLocator.settings.sdk.userIdentifier?.let {
            // An empty identifier adds no client_user_id entry.
            if (it.isNotEmpty()) consent["client_user_id"] = it
        }
        payload.putAll(consent)

        if (ad != null) {
            // A null ad type still writes ad_format, as an empty string.
            val formatValue = ad.type?.value ?: ""
            payload.putAll(
                mapOf(
                    "ad_id" to ad.adId,
                    "ad_format" to formatValue,
                    "campaign_id" to (ad.campaignId ?: ""),
                    "goal" to GoalMapper.nameOf(ad.inAppPurchaseCode),
                ),
            )
        }

        // Enum names are sent lowercased, as with source above.
        if (adType != null) payload["ad_type"] = adType.name.lowercase()

        if (eventObjectId != null) {
            payload["event_object_id"] = eventObjectId
        }

        if (placement != null) {
            payload["ui_click_source"] = placement.name.lowercase()
        }

        // Battery keys appear only after the monitor has recorded a state; both values are sent as
        // their string forms.
        batteryMonitor.lastState?.let {
            payload["battery_percentage"] = it.percentage.toString()
            payload["battery_charging"] = it.isCharging.toString()
        }

        // Billing country is added only when the cache holds a config.
        billingConfigCache.get()?.let {
            payload["billing_country_code"] = it.countryCode
        }

        return payload
    }
}
internal typealias ThirdPartyAdPayloadEnricher = PayloadEnricher
