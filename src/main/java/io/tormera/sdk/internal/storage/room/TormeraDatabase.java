/*
 * Declares the Room database over four entity tables at schema version 6, with RoomConverters
 * registered for field type conversion, and four abstract getters that hand out the DAO objects
 * used to read and write those tables.
 */
package io.tormera.sdk.internal.storage.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import io.tormera.sdk.AdvertisingDao;
import io.tormera.sdk.AdvertisingEventDao;
import io.tormera.sdk.AnalyticEventDao;
import io.tormera.sdk.RewardDao;
import io.tormera.sdk.internal.storage.database.StorableAdvertising;
import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent;
import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent;
import io.tormera.sdk.internal.storage.database.StorableReward;

@Database(
        entities = {
                StorableAdvertising.class,
                StorableAdvertisingEvent.class,
                StorableAnalyticEvent.class,
                StorableReward.class
        },
        version = 6
)
@TypeConverters(RoomConverters.class)
public abstract class TormeraDatabase extends RoomDatabase {

    // Room generates each getter's body in TormeraDatabase_Impl, which builds the DAO on the first
    // call and returns that same instance afterwards.
    public abstract AnalyticEventDao getAdvertisingEventDao();
    public abstract RewardDao getAdvertisingDao();
    public abstract AdvertisingDao getAnalyticEventDao();
    public abstract AdvertisingEventDao getRewardDao();
}
