package io.tormera.sdk

import androidx.room.ColumnInfo

/**
 * Room columns; only storeId is required, icon and name may be null.
 */
data class StorableTargetApp(
    @ColumnInfo val storeId: String,
    @ColumnInfo val iconUrl: String?,
    @ColumnInfo val storeName: String?
)
