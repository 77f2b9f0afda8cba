/*
 * Defines Room schema migrations that move the local database step by step from version 1 to 6.
 * Room chains them by their start and end versions, so upgrading from 3 to 6 runs 3→4, 4→5 and
 * then 5→6 in order. Most steps add columns with defaults, so existing rows stay valid without
 * rewriting data.
 */
package io.tormera.sdk

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object DatabaseMigrations {
    /**
     * Existing stored rewards receive adType 'REWARDED', because NOT NULL columns added this way
     * need a default.
     */
    val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "ALTER TABLE StorableReward " +
                        "ADD COLUMN adType TEXT NOT NULL DEFAULT 'REWARDED'"
            )
        }
    }

    /**
     * The column is nullable, so rewards stored before version 3 read it as NULL.
     */
    val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "ALTER TABLE StorableReward ADD COLUMN installClickSource TEXT DEFAULT NULL"
            )
        }
    }

    /**
     * Existing rewards are treated as already having their install opportunity tracked (1) but not
     * their install click (0). Existing analytic events get MEDIUM priority.
     */
    val MIGRATION_3_4 = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "ALTER TABLE StorableReward " +
                        "ADD COLUMN wasInstallOpportunityTracked INTEGER NOT NULL DEFAULT 1"
            )
            database.execSQL(
                "ALTER TABLE StorableReward " +
                        "ADD COLUMN wasInstallClickTracked INTEGER NOT NULL DEFAULT 0"
            )
            database.execSQL(
                "ALTER TABLE StorableAnalyticEvent " +
                        "ADD COLUMN priority TEXT NOT NULL DEFAULT 'MEDIUM'"
            )
            // Removes stored advertising events whose tracker URL begins with this prefix, since
            // the trailing % in LIKE matches any suffix.
            database.execSQL(
                "DELETE FROM StorableAdvertisingEvent " +
                        "WHERE tracker LIKE 'https://api.prod.adsdk.example/api/v1/trackers/%'"
            )
        }
    }

    /**
     * Column names join the inAppPurchase prefix to each field name. They must match the entity's
     * expected column names exactly, or Room's schema check fails after migrating.
     */
    val MIGRATION_4_5 = object : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "ALTER TABLE StorableAdvertising " +
                        "ADD COLUMN inAppPurchaseprice TEXT DEFAULT NULL"
            )
            database.execSQL(
                "ALTER TABLE StorableAdvertising " +
                        "ADD COLUMN inAppPurchaseiconUrl TEXT DEFAULT NULL"
            )
            database.execSQL(
                "ALTER TABLE StorableAdvertising " +
                        "ADD COLUMN inAppPurchasetype TEXT DEFAULT NULL"
            )
            database.execSQL(
                "ALTER TABLE StorableAdvertising " +
                        "ADD COLUMN inAppPurchasedescription TEXT DEFAULT NULL"
            )
            database.execSQL(
                "ALTER TABLE StorableAdvertising " +
                        "ADD COLUMN inAppPurchaseproductId TEXT DEFAULT NULL"
            )
            database.execSQL(
                "ALTER TABLE StorableAdvertising " +
                        "ADD COLUMN inAppPurchasename TEXT DEFAULT NULL"
            )
        }
    }

    /**
     * Completes the purchase columns. priceMicros is INTEGER and the rest are TEXT, all nullable,
     * so ads stored earlier read as having no purchase data.
     */
    val MIGRATION_5_6 = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL(
                "ALTER TABLE StorableAdvertising " +
                        "ADD COLUMN inAppPurchasestate TEXT DEFAULT NULL"
            )
            database.execSQL(
                "ALTER TABLE StorableAdvertising " +
                        "ADD COLUMN inAppPurchaseofferToken TEXT DEFAULT NULL"
            )
            database.execSQL(
                "ALTER TABLE StorableAdvertising " +
                        "ADD COLUMN inAppPurchasepriceMicros INTEGER DEFAULT NULL"
            )
            database.execSQL(
                "ALTER TABLE StorableAdvertising " +
                        "ADD COLUMN inAppPurchasecurrencyCode TEXT DEFAULT NULL"
            )
        }
    }
}
