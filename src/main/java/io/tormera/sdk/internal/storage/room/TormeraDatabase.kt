/*
 * Declares the Room database holding advertisings, their events, analytic events and rewards, and
 * gives one DAO per table; Room generates the concrete class, and field types it cannot store
 * natively go through RoomConverters.
 */
package io.tormera.sdk.internal.storage.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import io.tormera.sdk.AnalyticEventDao
import io.tormera.sdk.AdvertisingDao
import io.tormera.sdk.AdvertisingEventDao
import io.tormera.sdk.RewardDao
import io.tormera.sdk.RoomConverters
import io.tormera.sdk.internal.storage.database.StorableAdvertising
import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent
import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent
import io.tormera.sdk.internal.storage.database.StorableReward

/**
 * Changing any of these entities' columns needs the version raised, because Room checks the stored
 * schema when opening; with exportSchema false no schema file is written.
 */
@Database(
    entities = [
        StorableAdvertising::class,
        StorableAdvertisingEvent::class,
        StorableAnalyticEvent::class,
        StorableReward::class
    ],
    version = 8,
    exportSchema = false
)
@TypeConverters(RoomConverters::class)
internal abstract class TormeraDatabase : RoomDatabase() {
    abstract fun advertisingDao(): AdvertisingDao
    abstract fun advertisingEventDao(): AdvertisingEventDao
    abstract fun analyticEventDao(): AnalyticEventDao
    abstract fun rewardDao(): RewardDao
}
