/*
 * Immutable record of one purchase. Its four price fields are nullable, so a record may carry no
 * price details.
 */
package io.tormera.sdk

internal data class PurchaseData(
    val purchaseToken: String,
    val productId: String,
    val purchaseTime: Long,
    val purchaseStatus: Int,
    val quantity: Int,
    val price: String?,
    val priceAmountMicros: Long?,
    val priceCurrencyCode: String?,
    val formattedPrice: Double?,
    val productType: PurchaseType,
)
