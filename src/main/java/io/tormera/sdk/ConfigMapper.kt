package io.tormera.sdk

/**
 * Copies each field of the loaded product one to one.
 */
internal fun BaseProduct.toProductDetails(): ProductDetails {
    return getProduct().run {
        ProductDetails(
            productId,
            name,
            price,
            description,
            priceMicros,
            currencyCode,
            offerToken,
            type
        )
    }
}
