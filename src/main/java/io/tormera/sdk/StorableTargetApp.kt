/*
 * Room column values for a target app, where only storeId is non-null.
 */
package io.tormera.sdk

import androidx.room.ColumnInfo

data class StorableTargetApp(
    @JvmField
    @ColumnInfo val storeId: String,
    @JvmField
    @ColumnInfo val iconUrl: String?,
    @JvmField
    @ColumnInfo val storeName: String?
)
