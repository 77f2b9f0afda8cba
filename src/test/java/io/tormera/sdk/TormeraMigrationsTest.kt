/*
 * Checks Room's upgrade path and one stored-settings read. migratesFrom1To6 writes a version-1
 * SQLite file by hand with raw SQL and puts one row into each of three tables. It then opens that
 * file through Room with the five migrations registered, so Room applies 1→2 through 5→6 and
 * checks the tables against TormeraDatabase's schema. The queries that follow check the values the
 * migrations gave new columns and that the stored advertising event is gone. The second test saves
 * current settings, writes one more key under another name, and checks that the current data still
 * reads back.
 */
package io.tormera.sdk

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import io.tormera.sdk.internal.storage.room.TormeraDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A database of schema 1 opens as schema 6 through the five migrations, its rows kept; the stored
 * settings move out of keys of old versions and keep the current ones.
 */
@RunWith(RobolectricTestRunner::class)
class TormeraMigrationsTest {

    @Test
    fun migratesFrom1To6() {
        val context = RuntimeEnvironment.getApplication()
        // The same name is passed to Room below, so Room opens this hand-made file rather than
        // creating a new one.
        val file = context.getDatabasePath("tormera-v1")
        // Creates the databases directory, which a fresh Robolectric app may not have yet, before
        // SQLite creates a file there.
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            // Schema 1: schema 6 without the columns that migrations 2 to 6 add.
            val inAppPurchase = setOf("price", "iconUrl", "type", "description", "productId", "name", "state", "offerToken", "priceMicros", "currencyCode")
            // Drops every inAppPurchase column named in the set. For "`inAppPurchaseprice` TEXT",
            // removing the prefix gives "price` TEXT", the text before the backtick is "price",
            // and that column is dropped. For "`type` TEXT NOT NULL", the startsWith check is
            // false, so it stays. All ten inAppPurchase columns go, and the other 33 remain.
            val advertising = ADVERTISING_COLUMNS.filterNot { it.removePrefix("`inAppPurchase").substringBefore('`') in inAppPurchase && it.startsWith("`inAppPurchase") }
            execSQL("CREATE TABLE `StorableAdvertising` (${advertising.joinToString()}, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `StorableAdvertisingEvent` (`id` TEXT NOT NULL, `adId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `tracker` TEXT NOT NULL, `payload` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `cookieId` TEXT NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `StorableAnalyticEvent` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `sessionId` TEXT NOT NULL, `cookieId` TEXT NOT NULL, `payload` TEXT NOT NULL, PRIMARY KEY(`id`))")
            // In schema 1, StorableReward has four columns; the later query reads columns that
            // only the migrations add.
            execSQL("CREATE TABLE `StorableReward` (`id` TEXT NOT NULL, `claimed` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `advertising` TEXT NOT NULL, PRIMARY KEY(`id`))")
            execSQL("INSERT INTO StorableReward VALUES ('reward-1', 0, 1, '{}')")
            execSQL("INSERT INTO StorableAnalyticEvent VALUES ('event-1', 'show_complete', 1, 's', 'c', '{}')")
            // This row must be gone after the upgrade, as the count of zero below shows.
            execSQL("INSERT INTO StorableAdvertisingEvent VALUES ('old', 'ad', 1, 'IMPRESSION', 'https://api.prod.adsdk.example/api/v1/trackers/x', '{}', 's', 'c')")
            // Sets SQLite's user_version to 1. Room reads it and chooses the migrations that start
            // from version 1.
            version = 1
            close()
        }

        // Room needs an unbroken chain of migrations from 1 to 6; without one of the five, it
        // finds no path and the open fails. allowMainThreadQueries lets the test thread run the
        // queries.
        val db = Room.databaseBuilder(context, TormeraDatabase::class.java, "tormera-v1")
            .addMigrations(
                DatabaseMigrations.MIGRATION_1_2, DatabaseMigrations.MIGRATION_2_3, DatabaseMigrations.MIGRATION_3_4,
                DatabaseMigrations.MIGRATION_4_5, DatabaseMigrations.MIGRATION_5_6,
            )
            .allowMainThreadQueries()
            .build()
        // Opening validates every table against schema 6.
        val sql = db.openHelper.readableDatabase
        assertEquals(6, sql.version)
        // The reward written in schema 1 gets adType REWARDED, a null installClickSource,
        // wasInstallOpportunityTracked set to 1 and wasInstallClickTracked set to 0.
        sql.query("SELECT adType, installClickSource, wasInstallOpportunityTracked, wasInstallClickTracked FROM StorableReward").use {
            it.moveToFirst()
            assertEquals("REWARDED", it.getString(0))
            assertEquals(true, it.isNull(1))
            assertEquals(1, it.getInt(2))
            assertEquals(0, it.getInt(3))
        }
        // The analytic event written before the upgrade gets priority MEDIUM.
        sql.query("SELECT priority FROM StorableAnalyticEvent").use {
            it.moveToFirst()
            assertEquals("MEDIUM", it.getString(0))
        }
        sql.query("SELECT COUNT(*) FROM StorableAdvertisingEvent").use {
            it.moveToFirst()
            assertEquals(0, it.getInt(0))
        }
        db.close()
    }

    @Test
    fun aKeyOfAnOldVersionLeavesTheCurrentSettingsInPlace() {
        // Mode 0 is MODE_PRIVATE.
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("Tormera", 0)
        val storage = SharedPrefsStorage(preferences, TagLogger("SharedPrefsStorage"))
        // The true passed here is the isInstallReferrerTracked flag that the last line asserts.
        storage.saveGeneralStorageData(GeneralStorageData(true, 1L))
        // commit writes the key synchronously, so it is in the file before the read that follows.
        preferences.edit().putString("OldStorage", "{}").commit()
        assertTrue(storage.getGeneralStorageData().isInstallReferrerTracked)
    }

    companion object {
        /**
         * These are the column definitions of schema 6's StorableAdvertising. Each name joins a
         * group prefix to a field, as in configcpi or inAppPurchaseprice. migratesFrom1To6 drops
         * the inAppPurchase group to build schema 1.
         */
        val ADVERTISING_COLUMNS = listOf(
            "`id` TEXT NOT NULL", "`type` TEXT NOT NULL", "`contentType` TEXT NOT NULL", "`duration` INTEGER NOT NULL",
            "`campaignId` TEXT", "`isOutdated` INTEGER NOT NULL", "`sourcehigh` TEXT", "`sourcemid` TEXT", "`sourcelow` TEXT",
            "`trackerimpression` TEXT", "`trackerrewardClick` TEXT", "`trackerrewardImpression` TEXT", "`trackerskip` TEXT",
            "`trackeradReward` TEXT", "`trackervideoStart` TEXT", "`trackervideo1stQuartile` TEXT", "`trackervideoMidpoint` TEXT",
            "`trackervideo3rdQuartile` TEXT", "`trackervideoEnd` TEXT", "`configcpi` REAL", "`configaudioMuted` INTEGER",
            "`configskipcountdown` INTEGER", "`configskipdelay` INTEGER", "`configpromptplayback` INTEGER",
            "`configpromptdismiss` INTEGER", "`auctionbidCpi` REAL", "`auctionbidCpm` INTEGER", "`auctionplatform` TEXT",
            "`targetAppstoreId` TEXT", "`targetAppiconUrl` TEXT", "`targetAppstoreName` TEXT", "`inAppPurchaseproductId` TEXT",
            "`inAppPurchasetype` TEXT", "`inAppPurchaseiconUrl` TEXT", "`inAppPurchasestate` TEXT", "`inAppPurchasename` TEXT",
            "`inAppPurchaseprice` TEXT", "`inAppPurchasedescription` TEXT", "`inAppPurchasepriceMicros` INTEGER",
            "`inAppPurchasecurrencyCode` TEXT", "`inAppPurchaseofferToken` TEXT", "`assetisMissing` INTEGER",
            "`assetcontentPath` TEXT", "`assetassetPath` TEXT",
        )
    }
}
