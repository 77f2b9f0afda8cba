package io.tormera.sdk

/**
 * Copies each field of the loaded product one to one.
 */
internal fun BaseProduct.toProductDetails(): ProductDetails2 {
    return getProduct().run {
        ProductDetails2(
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
