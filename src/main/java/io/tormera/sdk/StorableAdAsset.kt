/*
 * Room column values for an ad asset: a missing flag and two optional paths.
 */
package io.tormera.sdk

import androidx.room.ColumnInfo

internal data class StorableAdAsset(
    @JvmField
    @ColumnInfo val isMissing: Boolean = false,
    @JvmField
    @ColumnInfo val contentPath: String? = null,
    @JvmField
    @ColumnInfo val assetPath: String? = null
)
