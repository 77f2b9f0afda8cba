/*
 * Value pairing an event type with a product id, kept by @Keep.
 */
package io.tormera.sdk

import androidx.annotation.Keep

@Keep
data class TormeraAdInfo(
    val eventType: String,
    val productId: String,
)
