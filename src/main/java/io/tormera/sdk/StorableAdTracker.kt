package io.tormera.sdk

import androidx.room.ColumnInfo

/**
 * Tracker URL lists per ad event, stored as Room columns.
 */
internal data class StorableAdTracker(
    @ColumnInfo val impression: Array<String>,
    @ColumnInfo val rewardClick: Array<String>,
    @ColumnInfo val rewardImpression: Array<String>,
    @ColumnInfo val skip: Array<String>,
    @ColumnInfo val adReward: Array<String>,
    @ColumnInfo val videoStart: Array<String>,
    @ColumnInfo val video1stQuartile: Array<String>,
    @ColumnInfo val videoMidpoint: Array<String>,
    @ColumnInfo val video3rdQuartile: Array<String>,
    @ColumnInfo val videoEnd: Array<String>,
)
