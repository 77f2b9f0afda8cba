/*
 * Room column set for one purchasable product. productId, type, iconUrl and state are required,
 * the other fields default to null, and @JvmField exposes each property as a plain Java field.
 */
package io.tormera.sdk

import androidx.room.ColumnInfo

data class StorableInAppPurchase(
    @JvmField
    @ColumnInfo val productId: String,
    @JvmField
    @ColumnInfo val type: PurchaseType,
    @JvmField
    @ColumnInfo val iconUrl: String?,
    @JvmField
    @ColumnInfo val state: InAppPurchaseState,
    @JvmField
    @ColumnInfo val name: String? = null,
    @JvmField
    @ColumnInfo val price: String? = null,
    @JvmField
    @ColumnInfo val description: String? = null,
    @JvmField
    @ColumnInfo val priceMicros: Long? = null,
    @JvmField
    @ColumnInfo val currencyCode: String? = null,
    @JvmField
    @ColumnInfo val offerToken: String? = null
)
