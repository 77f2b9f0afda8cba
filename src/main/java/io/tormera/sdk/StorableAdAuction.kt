/*
 * Room column-mapped record of an auction's bid CPI, bid CPM and platform.
 */
package io.tormera.sdk

import androidx.room.ColumnInfo

internal data class StorableAdAuction(
    @JvmField
    @ColumnInfo val bidCpi: Double,
    @JvmField
    @ColumnInfo val bidCpm: Int,
    @JvmField
    @ColumnInfo val platform: String
    )
