/*
 * A Room-storable triple of strings, stored in columns named high, mid and low.
 */
package io.tormera.sdk

import androidx.room.ColumnInfo

internal data class StorableAdSource(
    @JvmField
    @ColumnInfo val high: String,
    @JvmField
    @ColumnInfo val mid: String,
    @JvmField
    @ColumnInfo val low: String,
)
