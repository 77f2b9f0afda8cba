/*
 * Gson record holding two values under snake_case JSON names: whether the install referrer was
 * tracked, and when manifest data last synced successfully. The other properties and isTracked
 * only read or write these two fields.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class GeneralStorageData(
    @SerializedName("is_install_referrer_tracked")
    var isInstallReferrerTracked: Boolean = false,
    @SerializedName("timestamp_since_last_successful_manifest_data_sync")
    var timestampSinceLastSuccessfulManifestDataSync: Long? = null
) {
    /**
     * The setter of this alias would otherwise compile to setInstallReferrerTracked, the same JVM
     * name as the primary property's setter, so both accessors get explicit names.
     */
    @get:JvmName("installReferrerTrackedValue")
    @set:JvmName("installReferrerTrackedValue")
    var installReferrerTracked: Boolean

        get() = isInstallReferrerTracked
        set(value) {
            isInstallReferrerTracked = value
        }

    var lastDataSyncTime: Long?
        get() = timestampSinceLastSuccessfulManifestDataSync
        set(value) {
            timestampSinceLastSuccessfulManifestDataSync = value
        }
}

internal fun GeneralStorageData.isTracked() = isInstallReferrerTracked
