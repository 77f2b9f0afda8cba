package io.tormera.sdk

/**
 * A product is in exactly one of these states. Only LoadedState carries a name and pricing, and
 * any of its price fields may be null.
 */
sealed class ProductInfo(
    val productId: String, val type: PurchaseType, val offerToken: String?
) {

    class NotLoadedState(
        productId: String, type: PurchaseType, offerToken: String?
    ) : ProductInfo(productId, type, offerToken)

    class InvalidState(
        productId: String, type: PurchaseType, offerToken: String?
    ) : ProductInfo(productId, type, offerToken)

    class LoadedState(
        productId: String, type: PurchaseType, offerToken: String?,
        val name: String, val price: String?, val description: String?,
        val priceMicros: Long?, val currencyCode: String?, val formattedPrice: String?
    ) : ProductInfo(productId, type, offerToken)
}
