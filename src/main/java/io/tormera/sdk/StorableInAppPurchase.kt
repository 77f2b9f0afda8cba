package io.tormera.sdk

import androidx.room.ColumnInfo

/**
 * Room columns for one purchase; only productId, type, iconUrl and state must be supplied.
 */
data class StorableInAppPurchase(
    @ColumnInfo val productId: String,
    @ColumnInfo val type: PurchaseType,
    @ColumnInfo val iconUrl: String?,
    @ColumnInfo val state: InAppPurchaseState,
    @ColumnInfo val name: String? = null,
    @ColumnInfo val price: String? = null,
    @ColumnInfo val description: String? = null,
    @ColumnInfo val priceMicros: Long? = null,
    @ColumnInfo val currencyCode: String? = null,
    @ColumnInfo val offerToken: String? = null
)
