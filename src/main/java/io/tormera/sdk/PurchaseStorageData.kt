/*
 * Holds stored purchase state that Gson maps to and from JSON under the snake_case names, plus
 * read helpers for three of its fields.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

/**
 * With defaults, both maps hold an empty set for every PurchaseType, so a lookup by type finds a
 * set; pastPurchaseProductIds alone starts null.
 */
internal data class PurchaseStorageData(
    @SerializedName("past_purchase_product_ids")
    var pastPurchaseProductIds: MutableList<String>? = null,
    @SerializedName("past_advertised_purchase_product_ids")
    val pastAdvertisedPurchaseProductIds: MutableList<String> = mutableListOf(),
    @SerializedName("known_purchase_products")
    val knownPurchaseProducts: Map<PurchaseType, MutableSet<String>> =
        PurchaseType.values().associateWith { mutableSetOf() },
    @SerializedName("non_fetched_purchase_products")
    val nonFetchedPurchaseProducts: Map<PurchaseType, MutableSet<String>> =
        PurchaseType.values().associateWith { mutableSetOf() },
    @SerializedName("billing_config")
    var billingConfig: BillingConfig? = null
)

internal fun PurchaseStorageData.getPastPurchaseProductIds() = pastPurchaseProductIds
internal fun PurchaseStorageData.getPastAdvertisedPurchaseProductIds() = pastAdvertisedPurchaseProductIds
/**
 * Returns nonFetchedPurchaseProducts, not knownPurchaseProducts.
 */
internal fun PurchaseStorageData.getProductIdsByType() = nonFetchedPurchaseProducts
