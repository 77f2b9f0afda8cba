package io.tormera.sdk

import androidx.room.ColumnInfo

/**
 * Room names each column after its property, so renaming a property renames the column.
 */
internal data class StorableAdSource(
    @ColumnInfo val high: String,
    @ColumnInfo val med: String,
    @ColumnInfo val low: String,
)
