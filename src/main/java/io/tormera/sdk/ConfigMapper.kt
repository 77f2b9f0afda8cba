package io.tormera.sdk

/**
 * Copies each field one to one, with getAppId becoming productHash.
 */
fun BaseProduct.toProductDetails(): ProductDetails2 {
    return ProductDetails2(
        productHash = getAppId(),
        title = getTitle(),
        price = getPrice(),
        subtitle = getSubtitle(),
        priceAmount = getPriceAmount(),
        currencyCode = getCurrencyCode(),
        productType = getProductType(),
        iconImage = getIconImage()
    )
}
