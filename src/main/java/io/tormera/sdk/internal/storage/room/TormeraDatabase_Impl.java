/*
 * Implements the Room database. createOpenHelper wires a RoomOpenHelper delegate that creates,
 * drops, opens and validates the four entity tables plus room_master_table, then passes it to the
 * SQLite open-helper factory from the configuration. The CREATE TABLE statements, the expected
 * TableInfo maps in onValidateSchema, the table list in createInvalidationTracker and the DELETE
 * list in clearAllTables all name the same four tables and must change together. The identity hash
 * inserted into room_master_table is the same string handed to RoomOpenHelper. Each DAO getter
 * builds its implementation once, under a lock on the database, and caches it in a volatile field.
 */
package io.tormera.sdk.internal.storage.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.tormera.sdk.AdvertisingDao;
import io.tormera.sdk.AdvertisingEventDao;
import io.tormera.sdk.AdvertisingEventDaoImpl;
import io.tormera.sdk.AnalyticEventDao;
import io.tormera.sdk.AnalyticEventDaoImpl;
import io.tormera.sdk.RewardDao;
import io.tormera.sdk.RewardDaoImpl;
import io.tormera.sdk.StorableAdvertisingDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Its only state of its own is the four cached DAO fields; the open connection and the builder
 * callbacks live in RoomDatabase's inherited mDatabase and mCallbacks.
 */
public final class TormeraDatabase_Impl extends TormeraDatabase {

    /**
     * Each field is null until its getter first runs, and from then on holds the one DAO instance
     * for this database; volatile lets the getter's unlocked read see a fully built object.
     */
    public volatile AnalyticEventDao advertisingEventDao;
    public volatile RewardDao advertisingDao;
    public volatile AdvertisingDao analyticEventDao;
    public volatile AdvertisingEventDao rewardDao;

    /**
     * Room calls this while initializing the database and opens every connection through the
     * returned helper. The delegate's hooks run inside that helper: createAllTables for a new
     * file, the migrate hooks and onValidateSchema when the stored version differs, and onOpen
     * each time a connection opens.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 6 here must stay equal to version = 6 on TormeraDatabase. The two are raised
        // together whenever the schema changes.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
            // Runs on a new database file and again right after dropAllTables during a destructive
            // migration. IF NOT EXISTS leaves a table that is already there untouched, so a
            // leftover table with another layout is caught by onValidateSchema rather than here.
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Must agree with the StorableAdvertising map in onValidateSchema. For example,
                // campaignId is created as TEXT without NOT NULL, so its expected Column carries
                // notNull false. id is the only primary key column, duration and isOutdated are
                // the only INTEGER NOT NULL columns, and every column from sourcehigh through
                // assetassetPath accepts NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `StorableAdvertising` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `contentType` TEXT NOT NULL, `duration` INTEGER NOT NULL, `campaignId` TEXT, `isOutdated` INTEGER NOT NULL, `sourcehigh` TEXT, `sourcemid` TEXT, `sourcelow` TEXT, `trackerimpression` TEXT, `trackerrewardClick` TEXT, `trackerrewardImpression` TEXT, `trackerskip` TEXT, `trackeradReward` TEXT, `trackervideoStart` TEXT, `trackervideo1stQuartile` TEXT, `trackervideoMidpoint` TEXT, `trackervideo3rdQuartile` TEXT, `trackervideoEnd` TEXT, `configcpi` REAL, `configaudioMuted` INTEGER, `configskipcountdown` INTEGER, `configskipdelay` INTEGER, `configpromptplayback` INTEGER, `configpromptdismiss` INTEGER, `auctionbidCpi` REAL, `auctionbidCpm` INTEGER, `auctionplatform` TEXT, `targetAppstoreId` TEXT, `targetAppiconUrl` TEXT, `targetAppstoreName` TEXT, `inAppPurchaseproductId` TEXT, `inAppPurchasetype` TEXT, `inAppPurchaseiconUrl` TEXT, `inAppPurchasestate` TEXT, `inAppPurchasename` TEXT, `inAppPurchaseprice` TEXT, `inAppPurchasedescription` TEXT, `inAppPurchasepriceMicros` INTEGER, `inAppPurchasecurrencyCode` TEXT, `inAppPurchaseofferToken` TEXT, `assetisMissing` INTEGER, `assetcontentPath` TEXT, `assetassetPath` TEXT, PRIMARY KEY(`id`))");
                // All eight columns are NOT NULL, so a row cannot be stored without adId,
                // eventType, tracker, payload, sessionId and cookieId; id alone is the primary
                // key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `StorableAdvertisingEvent` (`id` TEXT NOT NULL, `adId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `tracker` TEXT NOT NULL, `payload` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `cookieId` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // Every column is NOT NULL; timestamp is the only INTEGER column, and priority is
                // stored as TEXT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `StorableAnalyticEvent` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `sessionId` TEXT NOT NULL, `cookieId` TEXT NOT NULL, `payload` TEXT NOT NULL, `priority` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // installClickSource is the only nullable column; claimed, timestamp,
                // wasInstallOpportunityTracked and wasInstallClickTracked are INTEGER NOT NULL,
                // and advertising is a single TEXT column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `StorableReward` (`id` TEXT NOT NULL, `adType` TEXT NOT NULL, `claimed` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `installClickSource` TEXT, `wasInstallOpportunityTracked` INTEGER NOT NULL, `wasInstallClickTracked` INTEGER NOT NULL, `advertising` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // room_master_table holds Room's own bookkeeping rather than an entity, so
                // dropAllTables, clearAllTables and the invalidation tracker leave it out.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash that RoomOpenHelper checks on each open against
                // the first hash passed to it after this delegate. INSERT OR REPLACE keeps a
                // single row when this runs again after a destructive migration. Changing the
                // schema without updating both copies makes Room refuse to open the file.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a52460dae9cd960602fc5a9ca41cab1d')");
            }

            // RoomOpenHelper uses this when it falls back to destructive migration. The four
            // entity tables and their rows are dropped first, and only then does each builder
            // callback get onDestructiveMigration.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `StorableAdvertising`");
                db.execSQL("DROP TABLE IF EXISTS `StorableAdvertisingEvent`");
                db.execSQL("DROP TABLE IF EXISTS `StorableAnalyticEvent`");
                db.execSQL("DROP TABLE IF EXISTS `StorableReward`");
                // mCallbacks is null when no RoomDatabase.Callback was added to the builder, so
                // every hook checks it before looping over the list by index.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            // Only forwards to the builder callbacks. By this point createAllTables has already
            // made the tables, so a callback can insert starting rows here.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Assigned before the invalidation tracker is set up and before the callbacks run,
                // so both work against this connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            // Called before any migration step runs; it removes FTS sync triggers through DBUtil.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Builds the expected TableInfo for each entity and compares it with what is read from
            // the actual file, one table at a time in this order. The first mismatch returns false
            // with an Expected/Found message, which RoomOpenHelper turns into an
            // IllegalStateException, and the later tables are not checked.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The capacity of 44 matches the number of columns. In each Column, the boolean is
                // NOT NULL and the next number is the column's position in the primary key. For
                // example, id gets true and 1, while trackerimpression gets false and 0, so it is
                // nullable and not part of the key.
                final HashMap<String, TableInfo.Column> _columnsStorableAdvertising = new HashMap<String, TableInfo.Column>(44);
                _columnsStorableAdvertising.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsStorableAdvertising.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsStorableAdvertising.put("contentType", new TableInfo.Column("contentType", "TEXT", true, 0, null, 1));
                _columnsStorableAdvertising.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                _columnsStorableAdvertising.put("campaignId", new TableInfo.Column("campaignId", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("isOutdated", new TableInfo.Column("isOutdated", "INTEGER", true, 0, null, 1));
                _columnsStorableAdvertising.put("sourcehigh", new TableInfo.Column("sourcehigh", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("sourcemid", new TableInfo.Column("sourcemid", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("sourcelow", new TableInfo.Column("sourcelow", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("trackerimpression", new TableInfo.Column("trackerimpression", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("trackerrewardClick", new TableInfo.Column("trackerrewardClick", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("trackerrewardImpression", new TableInfo.Column("trackerrewardImpression", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("trackerskip", new TableInfo.Column("trackerskip", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("trackeradReward", new TableInfo.Column("trackeradReward", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("trackervideoStart", new TableInfo.Column("trackervideoStart", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("trackervideo1stQuartile", new TableInfo.Column("trackervideo1stQuartile", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("trackervideoMidpoint", new TableInfo.Column("trackervideoMidpoint", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("trackervideo3rdQuartile", new TableInfo.Column("trackervideo3rdQuartile", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("trackervideoEnd", new TableInfo.Column("trackervideoEnd", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("configcpi", new TableInfo.Column("configcpi", "REAL", false, 0, null, 1));
                _columnsStorableAdvertising.put("configaudioMuted", new TableInfo.Column("configaudioMuted", "INTEGER", false, 0, null, 1));
                _columnsStorableAdvertising.put("configskipcountdown", new TableInfo.Column("configskipcountdown", "INTEGER", false, 0, null, 1));
                _columnsStorableAdvertising.put("configskipdelay", new TableInfo.Column("configskipdelay", "INTEGER", false, 0, null, 1));
                _columnsStorableAdvertising.put("configpromptplayback", new TableInfo.Column("configpromptplayback", "INTEGER", false, 0, null, 1));
                _columnsStorableAdvertising.put("configpromptdismiss", new TableInfo.Column("configpromptdismiss", "INTEGER", false, 0, null, 1));
                _columnsStorableAdvertising.put("auctionbidCpi", new TableInfo.Column("auctionbidCpi", "REAL", false, 0, null, 1));
                _columnsStorableAdvertising.put("auctionbidCpm", new TableInfo.Column("auctionbidCpm", "INTEGER", false, 0, null, 1));
                _columnsStorableAdvertising.put("auctionplatform", new TableInfo.Column("auctionplatform", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("targetAppstoreId", new TableInfo.Column("targetAppstoreId", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("targetAppiconUrl", new TableInfo.Column("targetAppiconUrl", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("targetAppstoreName", new TableInfo.Column("targetAppstoreName", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("inAppPurchaseproductId", new TableInfo.Column("inAppPurchaseproductId", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("inAppPurchasetype", new TableInfo.Column("inAppPurchasetype", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("inAppPurchaseiconUrl", new TableInfo.Column("inAppPurchaseiconUrl", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("inAppPurchasestate", new TableInfo.Column("inAppPurchasestate", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("inAppPurchasename", new TableInfo.Column("inAppPurchasename", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("inAppPurchaseprice", new TableInfo.Column("inAppPurchaseprice", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("inAppPurchasedescription", new TableInfo.Column("inAppPurchasedescription", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("inAppPurchasepriceMicros", new TableInfo.Column("inAppPurchasepriceMicros", "INTEGER", false, 0, null, 1));
                _columnsStorableAdvertising.put("inAppPurchasecurrencyCode", new TableInfo.Column("inAppPurchasecurrencyCode", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("inAppPurchaseofferToken", new TableInfo.Column("inAppPurchaseofferToken", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("assetisMissing", new TableInfo.Column("assetisMissing", "INTEGER", false, 0, null, 1));
                _columnsStorableAdvertising.put("assetcontentPath", new TableInfo.Column("assetcontentPath", "TEXT", false, 0, null, 1));
                _columnsStorableAdvertising.put("assetassetPath", new TableInfo.Column("assetassetPath", "TEXT", false, 0, null, 1));
                // Empty sets mean that equals succeeds only if the table on disk has no foreign
                // keys and no indices.
                final HashSet<TableInfo.ForeignKey> _foreignKeysStorableAdvertising = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStorableAdvertising = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStorableAdvertising = new TableInfo("StorableAdvertising", _columnsStorableAdvertising, _foreignKeysStorableAdvertising, _indicesStorableAdvertising);
                final TableInfo _existingStorableAdvertising = TableInfo.read(db, "StorableAdvertising");
                // Columns are compared as a map keyed by name, so their order in the table does
                // not matter; type affinity, nullability and key position do.
                if (!_infoStorableAdvertising.equals(_existingStorableAdvertising)) {
                    return new RoomOpenHelper.ValidationResult(false, "StorableAdvertising(io.tormera.sdk.internal.storage.database.StorableAdvertising).\n"
                            + " Expected:\n" + _infoStorableAdvertising + "\n"
                            + " Found:\n" + _existingStorableAdvertising);
                }
                // Same pattern for StorableAdvertisingEvent: eight not-null columns, with id alone
                // as the key.
                final HashMap<String, TableInfo.Column> _columnsStorableAdvertisingEvent = new HashMap<String, TableInfo.Column>(8);
                _columnsStorableAdvertisingEvent.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsStorableAdvertisingEvent.put("adId", new TableInfo.Column("adId", "TEXT", true, 0, null, 1));
                _columnsStorableAdvertisingEvent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsStorableAdvertisingEvent.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, 1));
                _columnsStorableAdvertisingEvent.put("tracker", new TableInfo.Column("tracker", "TEXT", true, 0, null, 1));
                _columnsStorableAdvertisingEvent.put("payload", new TableInfo.Column("payload", "TEXT", true, 0, null, 1));
                _columnsStorableAdvertisingEvent.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0, null, 1));
                _columnsStorableAdvertisingEvent.put("cookieId", new TableInfo.Column("cookieId", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStorableAdvertisingEvent = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStorableAdvertisingEvent = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStorableAdvertisingEvent = new TableInfo("StorableAdvertisingEvent", _columnsStorableAdvertisingEvent, _foreignKeysStorableAdvertisingEvent, _indicesStorableAdvertisingEvent);
                final TableInfo _existingStorableAdvertisingEvent = TableInfo.read(db, "StorableAdvertisingEvent");
                if (!_infoStorableAdvertisingEvent.equals(_existingStorableAdvertisingEvent)) {
                    return new RoomOpenHelper.ValidationResult(false, "StorableAdvertisingEvent(io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent).\n"
                            + " Expected:\n" + _infoStorableAdvertisingEvent + "\n"
                            + " Found:\n" + _existingStorableAdvertisingEvent);
                }
                // Seven columns; a mismatch here returns before StorableReward is read at all.
                final HashMap<String, TableInfo.Column> _columnsStorableAnalyticEvent = new HashMap<String, TableInfo.Column>(7);
                _columnsStorableAnalyticEvent.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsStorableAnalyticEvent.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsStorableAnalyticEvent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsStorableAnalyticEvent.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0, null, 1));
                _columnsStorableAnalyticEvent.put("cookieId", new TableInfo.Column("cookieId", "TEXT", true, 0, null, 1));
                _columnsStorableAnalyticEvent.put("payload", new TableInfo.Column("payload", "TEXT", true, 0, null, 1));
                _columnsStorableAnalyticEvent.put("priority", new TableInfo.Column("priority", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStorableAnalyticEvent = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStorableAnalyticEvent = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStorableAnalyticEvent = new TableInfo("StorableAnalyticEvent", _columnsStorableAnalyticEvent, _foreignKeysStorableAnalyticEvent, _indicesStorableAnalyticEvent);
                final TableInfo _existingStorableAnalyticEvent = TableInfo.read(db, "StorableAnalyticEvent");
                if (!_infoStorableAnalyticEvent.equals(_existingStorableAnalyticEvent)) {
                    return new RoomOpenHelper.ValidationResult(false, "StorableAnalyticEvent(io.tormera.sdk.internal.storage.database.StorableAnalyticEvent).\n"
                            + " Expected:\n" + _infoStorableAnalyticEvent + "\n"
                            + " Found:\n" + _existingStorableAnalyticEvent);
                }
                // installClickSource is the one entry with notNull false, matching its CREATE
                // TABLE definition.
                final HashMap<String, TableInfo.Column> _columnsStorableReward = new HashMap<String, TableInfo.Column>(8);
                _columnsStorableReward.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsStorableReward.put("adType", new TableInfo.Column("adType", "TEXT", true, 0, null, 1));
                _columnsStorableReward.put("claimed", new TableInfo.Column("claimed", "INTEGER", true, 0, null, 1));
                _columnsStorableReward.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsStorableReward.put("installClickSource", new TableInfo.Column("installClickSource", "TEXT", false, 0, null, 1));
                _columnsStorableReward.put("wasInstallOpportunityTracked", new TableInfo.Column("wasInstallOpportunityTracked", "INTEGER", true, 0, null, 1));
                _columnsStorableReward.put("wasInstallClickTracked", new TableInfo.Column("wasInstallClickTracked", "INTEGER", true, 0, null, 1));
                _columnsStorableReward.put("advertising", new TableInfo.Column("advertising", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStorableReward = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStorableReward = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStorableReward = new TableInfo("StorableReward", _columnsStorableReward, _foreignKeysStorableReward, _indicesStorableReward);
                final TableInfo _existingStorableReward = TableInfo.read(db, "StorableReward");
                if (!_infoStorableReward.equals(_existingStorableReward)) {
                    return new RoomOpenHelper.ValidationResult(false, "StorableReward(io.tormera.sdk.internal.storage.database.StorableReward).\n"
                            + " Expected:\n" + _infoStorableReward + "\n"
                            + " Found:\n" + _existingStorableReward);
                }
                // Reached only when all four tables matched; there is no error message, hence
                // null.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }
        }, "a52460dae9cd960602fc5a9ca41cab1d", "0ec850ba740f4b6c0147ef3d6baa37ef");
        // The callback is the RoomOpenHelper built above, so every schema hook runs through it; a
        // null configuration.name makes SupportSQLiteOpenHelper open an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the builder's configuration, so the choice of SQLite
        // implementation is made outside this class.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Lists the tables whose writes the tracker watches, so that observers of query results are
     * told when rows change; a table missing here would never trigger a refresh. The empty maps
     * declare no shadow tables and no views.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "StorableAdvertising","StorableAdvertisingEvent","StorableAnalyticEvent","StorableReward");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four DELETEs share one transaction, so a failure in any of them rolls back the
            // others.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `StorableAdvertising`");
            _db.execSQL("DELETE FROM `StorableAdvertisingEvent`");
            _db.execSQL("DELETE FROM `StorableAnalyticEvent`");
            _db.execSQL("DELETE FROM `StorableReward`");
            super.setTransactionSuccessful();
        } finally {
            // Commits only if setTransactionSuccessful was reached. After an exception the deletes
            // are rolled back, and the exception still propagates once this block finishes.
            super.endTransaction();
            // A FULL checkpoint copies the write-ahead-log pages into the main file so that VACUUM
            // can shrink it; the cursor is closed at once because its rows are not used.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when clearAllTables was
            // called within an outer transaction that is still open after endTransaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Maps each DAO interface to the converter classes it needs supplied through the builder,
     * which Room checks when it initializes the database. Every list is empty, so no DAO requires
     * a converter supplied that way.
     */
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AnalyticEventDao.class, Collections.emptyList());
        _typeConvertersMap.put(AdvertisingDao.class, Collections.emptyList());
        _typeConvertersMap.put(AdvertisingEventDao.class, Collections.emptyList());
        _typeConvertersMap.put(RewardDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    /**
     * No auto-migration specs are required, so none need to be passed to the builder.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * No auto-migrations exist, so a version change must be covered by Migration objects given to
     * the builder or by destructive fallback.
     */
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
        return _autoMigrations;
    }

    /**
     * Double-checked lazy creation. Once the field is set, the unlocked read returns it; otherwise
     * the lock on this database ensures that only one AnalyticEventDaoImpl is built.
     */
    @Override
    public AnalyticEventDao getAdvertisingEventDao() {
        if (advertisingEventDao != null) {
            return advertisingEventDao;
        } else {
            synchronized(this) {
                // Checked again inside the lock because another thread may have built the DAO
                // between the first read and entering the block.
                if(advertisingEventDao == null) {
                    advertisingEventDao = new AnalyticEventDaoImpl(this);
                }
                return advertisingEventDao;
            }
        }
    }

    /**
     * Same pattern, building a RewardDaoImpl; all four getters lock the same object, so first-time
     * creation of different DAOs happens one at a time.
     */
    @Override
    public RewardDao getAdvertisingDao() {
        if (advertisingDao != null) {
            return advertisingDao;
        } else {
            synchronized(this) {
                if(advertisingDao == null) {
                    advertisingDao = new RewardDaoImpl(this);
                }
                return advertisingDao;
            }
        }
    }

    /**
     * Same pattern: the first call constructs a StorableAdvertisingDao, and later calls return
     * that instance.
     */
    @Override
    public AdvertisingDao getAnalyticEventDao() {
        if (analyticEventDao != null) {
            return analyticEventDao;
        } else {
            synchronized(this) {
                if(analyticEventDao == null) {
                    analyticEventDao = new StorableAdvertisingDao(this);
                }
                return analyticEventDao;
            }
        }
    }

    /**
     * Same pattern with AdvertisingEventDaoImpl; repeated calls from any thread return one object.
     */
    @Override
    public AdvertisingEventDao getRewardDao() {
        if (rewardDao != null) {
            return rewardDao;
        } else {
            synchronized(this) {
                if(rewardDao == null) {
                    rewardDao = new AdvertisingEventDaoImpl(this);
                }
                return rewardDao;
            }
        }
    }
}
