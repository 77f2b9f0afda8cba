/*
 * Models a product in one of three states: not loaded, invalid, or loaded with name, price details
 * and description. Only the loaded state can carry an offer token; the other two pass none, so it
 * stays null.
 */
package io.tormera.sdk

sealed class ProductInfo(
    val productId: String, val type: PurchaseType, val iconUrl: String?, val offerToken: String? = null
) {

    class NotLoadedState(
        productId: String, type: PurchaseType, iconUrl: String?
    ) : ProductInfo(productId, type, iconUrl)

    class InvalidState(
        productId: String, type: PurchaseType, iconUrl: String?
    ) : ProductInfo(productId, type, iconUrl)

    class LoadedState(
        productId: String, type: PurchaseType, iconUrl: String?,
        val name: String, val price: String?, val description: String?,
        val priceMicros: Long?, val currencyCode: String?, offerToken: String?
    ) : ProductInfo(productId, type, iconUrl, offerToken) {
        /**
         * Returns price unchanged, with no formatting applied.
         */
        val formattedPrice: String? get() = price
    }
}
