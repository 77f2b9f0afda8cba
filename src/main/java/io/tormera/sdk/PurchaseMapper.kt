/*
 * Converts Play Billing purchase and product data into the SDK's PurchaseData, taking pricing from
 * the product details. Subscriptions use the first offer's first pricing phase, and every other
 * product type is treated as consumable.
 */
package io.tormera.sdk

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

internal fun Purchase.toPurchaseDetails(productDetails: ProductDetails): PurchaseData {
    // Token, time, state and quantity come from the purchase itself, while every price field and
    // the product type come from this pricing result.
    val productInfo = productDetails.toProductPricing()
    return PurchaseData(
        purchaseToken = purchaseToken,
        productId = productDetails.productId,
        purchaseTime = purchaseTime,
        purchaseStatus = purchaseState,
        quantity = quantity,
        price = productInfo.price,
        priceAmountMicros = productInfo.priceAmountMicros,
        priceCurrencyCode = productInfo.priceCurrencyCode,
        formattedPrice = productInfo.formattedPrice,
        productType = productInfo.type,
    )
}

internal fun ProductDetails.toProductPricing(): TypeSpecificInfo {
    val isSubscription = productType == BillingClient.ProductType.SUBS

    // Prices are reported in micros; price is the amount in currency units.
    return if (isSubscription) {
        // Only the first offer and its first phase are read, and if either is missing the price
        // fields and offer token become null.
        val offer = subscriptionOfferDetails?.firstOrNull()
        val pricingPhase = offer?.pricingPhases?.pricingPhaseList?.firstOrNull()
        TypeSpecificInfo(
            type = PurchaseType.AUTO_RENEWABLE,
            offerToken = offer?.offerToken,
            price = pricingPhase?.formattedPrice,
            priceCurrencyCode = pricingPhase?.priceCurrencyCode,
            priceAmountMicros = pricingPhase?.priceAmountMicros,
            formattedPrice = pricingPhase?.priceAmountMicros?.toDouble()?.div(1_000_000.0),
        )
    } else {
        // oneTimePurchaseOfferDetails may be null, which leaves all price fields null, and
        // offerToken is always null on this branch.
        val oneTimeOffer = oneTimePurchaseOfferDetails
        TypeSpecificInfo(
            type = PurchaseType.CONSUMABLE,
            offerToken = null,
            price = oneTimeOffer?.formattedPrice,
            priceCurrencyCode = oneTimeOffer?.priceCurrencyCode,
            priceAmountMicros = oneTimeOffer?.priceAmountMicros,
            formattedPrice = oneTimeOffer?.priceAmountMicros?.toDouble()?.div(1_000_000.0),
        )
    }
}
