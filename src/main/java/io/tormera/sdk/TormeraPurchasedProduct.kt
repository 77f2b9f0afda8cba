/*
 * An immutable record of one purchased product that only this module can build; orderId may be
 * null.
 */
package io.tormera.sdk

import androidx.annotation.Keep

@Keep
public data class TormeraPurchasedProduct internal constructor(
    public val id: String,
    public val orderId: String?,
    public val purchaseToken: String,
    public val quantity: Int,
)
