/*
 * Holds one ad asset's id, outdated flag and URL, and assetId simply returns id.
 */
package io.tormera.sdk

data class AdAsset(
    val id: String,
    val isOutdated: Boolean,
    val url: String,
) {
    val assetId get() = id
}

