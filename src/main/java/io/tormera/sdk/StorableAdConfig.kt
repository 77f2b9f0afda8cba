package io.tormera.sdk

import androidx.room.ColumnInfo
import androidx.room.Embedded

internal data class StorableAdConfig(
    @ColumnInfo val cpi: Double,
    @Embedded val skip: StorableAdSkip?,
    @Embedded val prompt: StorableAdPrompt?,
    @ColumnInfo val audioMuted: Boolean,
)
