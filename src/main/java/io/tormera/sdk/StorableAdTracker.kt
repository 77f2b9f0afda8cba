package io.tormera.sdk

import androidx.room.ColumnInfo

/**
 * Tracker URL lists per ad event, stored as Room columns.
 */
internal data class StorableAdTracker(
    @JvmField
    @ColumnInfo val impression: Array<String>,
    @JvmField
    @ColumnInfo val rewardClick: Array<String>,
    @JvmField
    @ColumnInfo val rewardImpression: Array<String>,
    @JvmField
    @ColumnInfo val skip: Array<String>,
    @JvmField
    @ColumnInfo val adReward: Array<String>,
    @JvmField
    @ColumnInfo val videoStart: Array<String>,
    @JvmField
    @ColumnInfo val video1stQuartile: Array<String>,
    @JvmField
    @ColumnInfo val videoMidpoint: Array<String>,
    @JvmField
    @ColumnInfo val video3rdQuartile: Array<String>,
    @JvmField
    @ColumnInfo val videoEnd: Array<String>,
)
