/*
 * Record pairing an asset id and source with the Result of loading it.
 */
package io.tormera.sdk

internal data class LocalAsset(
    val id: String,
    val source: String,
    val state: Result<Any?>,
)
