package io.tormera.sdk

import androidx.room.ColumnInfo

/**
 * Each field is a Room column of the same name. bidCpm is whole, bidCpi fractional.
 */
internal data class StorableAdAuction(
    @ColumnInfo val bidCpi: Double,
    @ColumnInfo val bidCpm: Int,
    @ColumnInfo val platform: String
    )
