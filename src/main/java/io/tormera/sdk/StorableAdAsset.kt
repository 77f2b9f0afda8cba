package io.tormera.sdk

import androidx.room.ColumnInfo

/**
 * With all defaults, the asset is not missing and has no paths.
 */
internal data class StorableAdAsset(
    @ColumnInfo val isMissing: Boolean = false,
    @ColumnInfo val contentPath: String? = null,
    @ColumnInfo val assetPath: String? = null
)
