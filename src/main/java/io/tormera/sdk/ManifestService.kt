/*
 * Fetches the SDK manifest and parses the JSON reply into ManifestDto. Query parameters come from
 * stored impression events, the cookie id, supported video and audio formats, the cached billing
 * country, a stored TCF consent string, device info and privacy settings. The request carries the
 * API key as a header. Only JSON syntax errors become an SdkException; other failures from the
 * HTTP call propagate unchanged.
 */
package io.tormera.sdk

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.google.gson.JsonSyntaxException

internal class ManifestService(
    private val apiKey: String,
    private val idProvider: SdkComponents,
    private val repository: SettingsProvider,
    private val httpClient: RequestHandler,
    private val billingConfigCache: BillingConfigCache,
    private val logger: Logger
) {
    
    private val formatsProvider = FormatsProvider()

    private fun parseManifest(json: String): ManifestDto {
        // Parsing uses the shared ServiceLocator.eventBus instance; manifest catches the
        // JsonSyntaxException that malformed text raises here.
        return ServiceLocator.eventBus.fromJson(json, ManifestDto::class.java)
    }

    suspend fun fetchManifest(context: Context) = manifest(context)

    suspend fun manifest(context: Context): ManifestDto {
        val params = createParametrs(context)
        val header = mapOf("apiKey" to apiKey)
        val request = HttpRequestSpec(
            url = "https://api.prod.adsdk.example/api/v1/manifest/",
            parameters = params,
            headers = header,
            body = null
        ).build()
        // Only JsonSyntaxException is mapped to DATA_SERIALIZATION_FAILED; errors thrown by
        // sendItem itself are not caught.
        return try {
            val str = httpClient.sendItem(request)
            parseManifest(str)
        } catch (ex: JsonSyntaxException) {
            throw SdkException.ReasonSdkException(
                reason = ErrorReason.DATA_SERIALIZATION_FAILED,
                additionalMessage = ex.message
            )
        }
    }

    private suspend fun createParametrs(context: Context): Map<String, String> {
        val events = repository.getEventRepository().getAdvertisingEvents()
        // Counts only IMPRESSION events among all stored advertising events; three impressions
        // plus two events of other types give "3".
        val impressionsCount = events.count { it.eventType == PurchaseEventType.IMPRESSION }
        val counters =
            mutableMapOf(
                "bundle_id" to context.packageName,
                "cookie_id" to idProvider.cookie.id,
                "impressions_count" to impressionsCount.toString(),
                "video_formats" to formatsProvider.getFormats(FormatsProvider.Format.VIDEO)
                    .joinToString(separator = ","),
                "audio_formats" to formatsProvider.getFormats(FormatsProvider.Format.AUDIO)
                    .joinToString(separator = ","),
            )
        val billingConfig = billingConfigCache.getConfig()
        // The billing country key is added only when a cached config exists.
        billingConfig?.let { counters["billing_country_code"] = billingConfig.countryCode }

        // The TCF consent string may be stored in either preference file
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("IABTCF", Context.MODE_PRIVATE)
        val defaultPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The IABTCF file is read first, and the default preferences only when it has no string;
        // with neither, the iab_tcf_string key is left out.
        val iABTCF_TCString = sharedPreferences.getString("IABTCF_TCString", null)
            ?: defaultPreferences.getString("IABTCF_TCString", null)
        iABTCF_TCString?.let { counters["iab_tcf_string"] = it }

        // Map plus lets later maps overwrite earlier keys, so device info can replace a counter of
        // the same name, and sdk_version and the consent entries win over both.
        return counters + DeviceInfo.collector.collect(context) + mapOf("sdk_version" to "4.1.1") + mutableMapOf<String, String>().also { additionalCounters ->
            ServiceLocator.settings.let {
                additionalCounters["consent_do_not_sell"] = it.privacy.doNotSell.toString()
                additionalCounters["consent_has_user_consent"] = it.privacy.hasUserConsent.toString()
                // client_user_id is sent only for a non-null, non-empty identifier.
                it.sdk.userIdentifier?.takeIf { it.isNotEmpty() }?.let { id ->
                    additionalCounters["client_user_id"] = id
                }
            }
        }
    }
}

internal typealias ManifestApi = ManifestService
