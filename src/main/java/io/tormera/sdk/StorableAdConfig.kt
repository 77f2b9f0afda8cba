/*
 * Room column set for an ad's settings; skip and prompt are @Embedded, so their fields are
 * flattened into this row, and each is null when all of its columns are null.
 */
package io.tormera.sdk

import androidx.room.ColumnInfo
import androidx.room.Embedded

internal data class StorableAdConfig(
    @JvmField
    @ColumnInfo val cpi: Double,
    @JvmField
    @Embedded val skip: StorableAdSkip?,
    @JvmField
    @Embedded val prompt: StorableAdPrompt?,
    @JvmField
    @ColumnInfo val audioMuted: Boolean,
)
