/*
 * Describes a purchasable product with display and pricing fields, adding them to Product's id and
 * type.
 */
package io.tormera.sdk

class ProductDetails(
    id: String,
    val name: String,
    val price: String?,
    val description: String?,
    val priceMicros: Long?,
    val currencyCode: String?,
    val offerToken: String?,
    type: PurchaseType
) : Product(id, type) {
    /**
     * Builds JSON-like text by string interpolation. Null fields appear as the quoted text "null",
     * and priceMicros is quoted as a string.
     */
    override fun toString(): String {
        return "{\"id\":\"$id\",\"type\":\"$type\",\"name\":\"$name\",\"price\":\"$price\",\"description\":\"$description\",\"priceMicros\":\"$priceMicros\",\"currencyCode\":\"$currencyCode\",\"offerToken\":\"$offerToken\"}"
    }
}
