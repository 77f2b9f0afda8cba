/*
 * Holds a product's purchase type, optional offer token and optional pricing fields.
 */
package io.tormera.sdk

data class TypeSpecificInfo(
        val type: PurchaseType,
        val offerToken: String?,
        val price: String?,
        val priceCurrencyCode: String?,
        val priceAmountMicros: Long?,
        val formattedPrice: Double?
)
