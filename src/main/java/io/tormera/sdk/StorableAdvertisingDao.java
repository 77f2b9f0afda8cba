/*
 * Stores advertising records in one flat SQLite table through Room. Each nested part (source,
 * tracker lists, config with its skip and prompt, auction, target app, in-app purchase and asset)
 * is flattened into prefixed columns on write, and the nesting is rebuilt on read. writeRows hands
 * the rows and this DAO to InsertAdvertisingsCallable, fetch reads the whole table back by column
 * name, and clearAll and deleteChunk remove all rows or only those with given ids. Each operation
 * wraps its work in a Callable passed to CoroutinesRoom.execute with the caller's continuation, so
 * Kotlin callers use these methods as suspend functions, with writes flagged to run in a
 * transaction. One string-array converter serves both directions, so the text written for tracker
 * lists must be text that the same converter can read back.
 */
package io.tormera.sdk;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.tormera.sdk.internal.storage.database.StorableAdvertising;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Implements AdvertisingDao against a single RoomDatabase. Every statement, query and transaction
 * below goes through the database given to the constructor, so the DAO must not outlive or be
 * shared across databases.
 */
public final class StorableAdvertisingDao extends AdvertisingDao {
    /**
     * Turns each tracker URL array into one TEXT value when binding, and turns that text back into
     * an array when reading. The same instance is used on both paths, which keeps the written and
     * parsed formats consistent.
     */
    public final StringArrayConverter stringListConverter = new StringArrayConverter();
    public final RoomDatabase database;
    /**
     * Holds the insert statement for one StorableAdvertising row, together with the logic that
     * fills its 44 parameters from the row and its nested objects.
     */
    public final EntityInsertionAdapter<StorableAdvertising> insertionAdapter;
    /**
     * A parameterless DELETE shared across clearAll calls. Each acquire must be paired with a
     * release so the next call can reuse the compiled statement.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    /**
     * Only builds the statement wrappers; no SQL runs here. Room compiles each shared statement
     * when it is first acquired.
     */
    public StorableAdvertisingDao(RoomDatabase database) {
        this.database = database;
        // bind must fill positions in exactly the order of the column list in createQuery.
        // Shifting one position would store every later field under the wrong column, and fetch
        // would then read values from the wrong places.
        insertionAdapter = new EntityInsertionAdapter<StorableAdvertising>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, StorableAdvertising value) {
                String id = value.id;
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, id);
                }
                String type = value.type;
                if (type == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, type);
                }
                String contentType = value.contentType;
                if (contentType == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, contentType);
                }
                // duration is bound as an integer whenever a row is written, including zero, so
                // this adapter never stores NULL in that column.
                statement.bindLong(4, value.duration);
                String campaignId = value.campaignId;
                if (campaignId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, campaignId);
                }
                // Booleans are stored as 1 or 0; fetch treats any nonzero value as true.
                statement.bindLong(6, value.isOutdated ? 1L : 0L);
                // Positions 7 to 9 hold the source. A null source and a source whose three strings
                // are all null produce the same row, and fetch rebuilds both as a null source.
                StorableAdSource source = value.source;
                if (source != null) {
                    String high = source.high;
                    if (high == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindString(7, high);
                    }
                    String mid = source.mid;
                    if (mid == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, mid);
                    }
                    String low = source.low;
                    if (low == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, low);
                    }
                } else {
                    statement.bindNull(7);
                    statement.bindNull(8);
                    statement.bindNull(9);
                }
                // Positions 10 to 19 hold the ten tracker lists, each flattened to one string by
                // the converter. Whatever the converter returns for a list, including null, is
                // stored as is, and fetch later rejects a partial mix of NULL and non-NULL lists.
                StorableAdTracker tracker = value.tracker;
                if (tracker != null) {
                    String impression = stringListConverter.arrayToString(tracker.impression);
                    if (impression == null) {
                        statement.bindNull(10);
                    } else {
                        statement.bindString(10, impression);
                    }
                    String rewardClick = stringListConverter.arrayToString(tracker.rewardClick);
                    if (rewardClick == null) {
                        statement.bindNull(11);
                    } else {
                        statement.bindString(11, rewardClick);
                    }
                    String rewardImpression = stringListConverter.arrayToString(tracker.rewardImpression);
                    if (rewardImpression == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindString(12, rewardImpression);
                    }
                    String skip = stringListConverter.arrayToString(tracker.skip);
                    if (skip == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindString(13, skip);
                    }
                    String adReward = stringListConverter.arrayToString(tracker.adReward);
                    if (adReward == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, adReward);
                    }
                    String videoStart = stringListConverter.arrayToString(tracker.videoStart);
                    if (videoStart == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindString(15, videoStart);
                    }
                    String video1stQuartile = stringListConverter.arrayToString(tracker.video1stQuartile);
                    if (video1stQuartile == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindString(16, video1stQuartile);
                    }
                    String videoMidpoint = stringListConverter.arrayToString(tracker.videoMidpoint);
                    if (videoMidpoint == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, videoMidpoint);
                    }
                    String video3rdQuartile = stringListConverter.arrayToString(tracker.video3rdQuartile);
                    if (video3rdQuartile == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindString(18, video3rdQuartile);
                    }
                    String videoEnd = stringListConverter.arrayToString(tracker.videoEnd);
                    if (videoEnd == null) {
                        statement.bindNull(19);
                    } else {
                        statement.bindString(19, videoEnd);
                    }
                } else {
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                    statement.bindNull(19);
                }
                // Positions 20 to 25 hold the config. When a config is present, cpi and audioMuted
                // are always bound as numbers, so a stored config is never entirely NULL and fetch
                // always rebuilds it as non-null.
                StorableAdConfig config = value.config;
                if (config != null) {
                    statement.bindDouble(20, config.cpi);
                    statement.bindLong(21, config.audioMuted ? 1L : 0L);
                    // Skip and prompt each take two positions, and an absent one is written as two
                    // NULLs, which fetch reads back as null.
                    StorableAdSkip skip = config.skip;
                    if (skip != null) {
                        // Countdown and delay are bound as integers whenever a skip exists, so
                        // fetch can recognise a stored skip because at least one of its columns is
                        // non-NULL.
                        statement.bindLong(22, skip.countdown);
                        statement.bindLong(23, skip.delay);
                    } else {
                        statement.bindNull(22);
                        statement.bindNull(23);
                    }
                    StorableAdPrompt prompt = config.prompt;
                    if (prompt != null) {
                        statement.bindLong(24, prompt.playback ? 1L : 0L);
                        statement.bindLong(25, prompt.dismiss ? 1L : 0L);
                    } else {
                        statement.bindNull(24);
                        statement.bindNull(25);
                    }
                } else {
                    statement.bindNull(20);
                    statement.bindNull(21);
                    statement.bindNull(22);
                    statement.bindNull(23);
                    statement.bindNull(24);
                    statement.bindNull(25);
                }
                // Positions 26 to 28 hold the auction. bidCpi and bidCpm are bound as numbers
                // whenever an auction exists, so a stored auction is read back as non-null even
                // when platform is null.
                StorableAdAuction auction = value.auction;
                if (auction != null) {
                    statement.bindDouble(26, auction.bidCpi);
                    statement.bindLong(27, auction.bidCpm);
                    String platform = auction.platform;
                    if (platform == null) {
                        statement.bindNull(28);
                    } else {
                        statement.bindString(28, platform);
                    }
                } else {
                    statement.bindNull(26);
                    statement.bindNull(27);
                    statement.bindNull(28);
                }
                // Positions 29 to 31 hold the target app. As with the source, a target app whose
                // three strings are all null is read back as null.
                StorableTargetApp targetApp = value.targetApp;
                if (targetApp != null) {
                    String storeId = targetApp.storeId;
                    if (storeId == null) {
                        statement.bindNull(29);
                    } else {
                        statement.bindString(29, storeId);
                    }
                    String iconUrl = targetApp.iconUrl;
                    if (iconUrl == null) {
                        statement.bindNull(30);
                    } else {
                        statement.bindString(30, iconUrl);
                    }
                    String storeName = targetApp.storeName;
                    if (storeName == null) {
                        statement.bindNull(31);
                    } else {
                        statement.bindString(31, storeName);
                    }
                } else {
                    statement.bindNull(29);
                    statement.bindNull(30);
                    statement.bindNull(31);
                }
                // Positions 32 to 41 hold the purchase. Its two enums are stored as name text, and
                // fetch converts the text back.
                StorableInAppPurchase inAppPurchase = value.inAppPurchase;
                if (inAppPurchase != null) {
                    String productId = inAppPurchase.productId;
                    if (productId == null) {
                        statement.bindNull(32);
                    } else {
                        statement.bindString(32, productId);
                    }
                    PurchaseType purchaseType = inAppPurchase.type;
                    if (purchaseType == null) {
                        statement.bindNull(33);
                    } else {
                        // The stored name is chosen from the ordinal, so this mapping depends on
                        // CONSUMABLE being declared first and AUTO_RENEWABLE second. For example,
                        // ordinal 1 stores "AUTO_RENEWABLE", which toInAppPurchaseType turns back
                        // into the same constant. Reordering the constants would swap the stored
                        // names, and adding one would throw below.
                        int ordinal = purchaseType.ordinal();
                        String typeName;
                        if (ordinal == 0) {
                            typeName = "CONSUMABLE";
                        } else if (ordinal == 1) {
                            typeName = "AUTO_RENEWABLE";
                        } else {
                            // This exception leaves bind, so the insert of this row does not
                            // happen.
                            throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + purchaseType);
                        }
                        statement.bindString(33, typeName);
                    }
                    String iconUrl = inAppPurchase.iconUrl;
                    if (iconUrl == null) {
                        statement.bindNull(34);
                    } else {
                        statement.bindString(34, iconUrl);
                    }
                    InAppPurchaseState inAppPurchaseState = inAppPurchase.state;
                    if (inAppPurchaseState == null) {
                        statement.bindNull(35);
                    } else {
                        // The state uses the same ordinal scheme: 0 is LOADED, 1 is NOT_LOADED and
                        // 2 is INVALID. The switch in fetch accepts exactly these three names.
                        int ordinal = inAppPurchaseState.ordinal();
                        String stateName;
                        if (ordinal == 0) {
                            stateName = "LOADED";
                        } else if (ordinal == 1) {
                            stateName = "NOT_LOADED";
                        } else if (ordinal == 2) {
                            stateName = "INVALID";
                        } else {
                            throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + inAppPurchaseState);
                        }
                        statement.bindString(35, stateName);
                    }
                    String name = inAppPurchase.name;
                    if (name == null) {
                        statement.bindNull(36);
                    } else {
                        statement.bindString(36, name);
                    }
                    String price = inAppPurchase.price;
                    if (price == null) {
                        statement.bindNull(37);
                    } else {
                        statement.bindString(37, price);
                    }
                    String description = inAppPurchase.description;
                    if (description == null) {
                        statement.bindNull(38);
                    } else {
                        statement.bindString(38, description);
                    }
                    // priceMicros is a boxed Long, so a missing price is stored as NULL and fetch
                    // restores it as null rather than 0. A present value is unboxed for bindLong.
                    Long priceMicros = inAppPurchase.priceMicros;
                    if (priceMicros == null) {
                        statement.bindNull(39);
                    } else {
                        statement.bindLong(39, priceMicros);
                    }
                    String currencyCode = inAppPurchase.currencyCode;
                    if (currencyCode == null) {
                        statement.bindNull(40);
                    } else {
                        statement.bindString(40, currencyCode);
                    }
                    String offerToken = inAppPurchase.offerToken;
                    if (offerToken == null) {
                        statement.bindNull(41);
                    } else {
                        statement.bindString(41, offerToken);
                    }
                } else {
                    statement.bindNull(32);
                    statement.bindNull(33);
                    statement.bindNull(34);
                    statement.bindNull(35);
                    statement.bindNull(36);
                    statement.bindNull(37);
                    statement.bindNull(38);
                    statement.bindNull(39);
                    statement.bindNull(40);
                    statement.bindNull(41);
                }
                // Positions 42 to 44 hold the asset. isMissing is always bound when an asset
                // exists, so a stored asset is never read back as null.
                StorableAdAsset asset = value.asset;
                if (asset != null) {
                    statement.bindLong(42, asset.isMissing ? 1L : 0L);
                    String contentPath = asset.contentPath;
                    if (contentPath == null) {
                        statement.bindNull(43);
                    } else {
                        statement.bindString(43, contentPath);
                    }
                    String assetPath = asset.assetPath;
                    if (assetPath == null) {
                        statement.bindNull(44);
                    } else {
                        statement.bindString(44, assetPath);
                    }
                } else {
                    statement.bindNull(42);
                    statement.bindNull(43);
                    statement.bindNull(44);
                }
            }

            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a row that conflicts with a stored one on a key or
                // unique column replaces it instead of failing the insert. The 44 placeholders
                // match positions 1 to 44 bound above.
                return "INSERT OR REPLACE INTO `StorableAdvertising` (`id`,`type`,`contentType`,`duration`,`campaignId`,`isOutdated`,`sourcehigh`,`sourcemid`,`sourcelow`,`trackerimpression`,`trackerrewardClick`,`trackerrewardImpression`,`trackerskip`,`trackeradReward`,`trackervideoStart`,`trackervideo1stQuartile`,`trackervideoMidpoint`,`trackervideo3rdQuartile`,`trackervideoEnd`,`configcpi`,`configaudioMuted`,`configskipcountdown`,`configskipdelay`,`configpromptplayback`,`configpromptdismiss`,`auctionbidCpi`,`auctionbidCpm`,`auctionplatform`,`targetAppstoreId`,`targetAppiconUrl`,`targetAppstoreName`,`inAppPurchaseproductId`,`inAppPurchasetype`,`inAppPurchaseiconUrl`,`inAppPurchasestate`,`inAppPurchasename`,`inAppPurchaseprice`,`inAppPurchasedescription`,`inAppPurchasepriceMicros`,`inAppPurchasecurrencyCode`,`inAppPurchaseofferToken`,`assetisMissing`,`assetcontentPath`,`assetassetPath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // The statement takes no parameters, so a single compiled instance can be reused by every
        // clearAll call.
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM StorableAdvertising";
            }
        };
    }

    /**
     * Reverses the name mapping used when the purchase type is bound. Null gives null, and the two
     * exact, case-sensitive names give their constants. Any other text, such as "consumable" in
     * lower case, throws IllegalArgumentException, which fetch lets propagate.
     */
    public static PurchaseType toInAppPurchaseType(StorableAdvertisingDao dao, String value) {
        if (value == null) {
            return null;
        }
        if (value.equals("AUTO_RENEWABLE")) {
            return PurchaseType.AUTO_RENEWABLE;
        }
        if (value.equals("CONSUMABLE")) {
            return PurchaseType.CONSUMABLE;
        }
        throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
    }

    /**
     * The Object result is either the callable's value or the coroutine suspension marker, as with
     * any suspend function seen from Java. Passing true asks Room to run the callable inside a
     * transaction, so an exception partway through rolls back the rows written by this call.
     */
    @Override
    public Object writeRows(StorableAdvertising[] values, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new InsertAdvertisingsCallable(this, values), continuation);
    }

    /**
     * Empties the table. The outer transaction flag is set, and the callable also opens its own
     * transaction; the two nest, so the delete becomes permanent only when the outermost
     * transaction commits.
     */
    @Override
    public Object clearAll(kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The finally block returns the shared statement even when the delete throws.
                // Without that, the wrapper would treat it as still in use and compile a new
                // statement on the next clearAll.
                SupportSQLiteStatement statement = deleteAllStatement.acquire();
                database.beginTransaction();
                try {
                    // Removes every row; the affected-row count is not used.
                    statement.executeUpdateDelete();
                    // Without this call, endTransaction in the finally block would roll the delete
                    // back.
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // The transaction is ended before the statement is released, on both the
                    // normal and the exception path.
                    database.endTransaction();
                    deleteAllStatement.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Loads every row into a new list. Passing false means no transaction is opened, and an empty
     * table gives an empty list rather than null.
     */
    @Override
    public Object fetch(kotlin.coroutines.Continuation continuation) {
        // The query has no arguments, hence 0. It is released in the callable's finally block, so
        // this query object belongs to this one call only.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StorableAdvertising", 0);
        // The signal is handed to CoroutinesRoom so that cancelling the calling coroutine can
        // cancel the running work.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, signal, new Callable<List<StorableAdvertising>>() {
            @Override
            public List<StorableAdvertising> call() throws Exception {
                // The cursor is closed in the finally block below, so it is closed even when
                // converting a row throws.
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // Columns are found by name, so their physical order in the table does not
                    // matter. A missing column makes the lookup throw before any row is read.
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int typeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int contentTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "contentType");
                    int durationColumn = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
                    int campaignIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "campaignId");
                    int isOutdatedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "isOutdated");
                    int sourceHighColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sourcehigh");
                    int sourceMidColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sourcemid");
                    int sourceLowColumn = CursorUtil.getColumnIndexOrThrow(cursor, "sourcelow");
                    int impressionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "trackerimpression");
                    int rewardClickColumn = CursorUtil.getColumnIndexOrThrow(cursor, "trackerrewardClick");
                    int rewardImpressionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "trackerrewardImpression");
                    int skipTrackerColumn = CursorUtil.getColumnIndexOrThrow(cursor, "trackerskip");
                    int adRewardColumn = CursorUtil.getColumnIndexOrThrow(cursor, "trackeradReward");
                    int videoStartColumn = CursorUtil.getColumnIndexOrThrow(cursor, "trackervideoStart");
                    int video1stQuartileColumn = CursorUtil.getColumnIndexOrThrow(cursor, "trackervideo1stQuartile");
                    int videoMidpointColumn = CursorUtil.getColumnIndexOrThrow(cursor, "trackervideoMidpoint");
                    int video3rdQuartileColumn = CursorUtil.getColumnIndexOrThrow(cursor, "trackervideo3rdQuartile");
                    int videoEndColumn = CursorUtil.getColumnIndexOrThrow(cursor, "trackervideoEnd");
                    int cpiColumn = CursorUtil.getColumnIndexOrThrow(cursor, "configcpi");
                    int audioMutedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "configaudioMuted");
                    int skipCountdownColumn = CursorUtil.getColumnIndexOrThrow(cursor, "configskipcountdown");
                    int skipDelayColumn = CursorUtil.getColumnIndexOrThrow(cursor, "configskipdelay");
                    int promptPlaybackColumn = CursorUtil.getColumnIndexOrThrow(cursor, "configpromptplayback");
                    int promptDismissColumn = CursorUtil.getColumnIndexOrThrow(cursor, "configpromptdismiss");
                    int bidCpiColumn = CursorUtil.getColumnIndexOrThrow(cursor, "auctionbidCpi");
                    int bidCpmColumn = CursorUtil.getColumnIndexOrThrow(cursor, "auctionbidCpm");
                    int platformColumn = CursorUtil.getColumnIndexOrThrow(cursor, "auctionplatform");
                    int storeIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "targetAppstoreId");
                    int targetIconUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "targetAppiconUrl");
                    int storeNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "targetAppstoreName");
                    int productIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "inAppPurchaseproductId");
                    int purchaseTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "inAppPurchasetype");
                    int purchaseIconUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "inAppPurchaseiconUrl");
                    int stateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "inAppPurchasestate");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "inAppPurchasename");
                    int priceColumn = CursorUtil.getColumnIndexOrThrow(cursor, "inAppPurchaseprice");
                    int descriptionColumn = CursorUtil.getColumnIndexOrThrow(cursor, "inAppPurchasedescription");
                    int priceMicrosColumn = CursorUtil.getColumnIndexOrThrow(cursor, "inAppPurchasepriceMicros");
                    int currencyCodeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "inAppPurchasecurrencyCode");
                    int offerTokenColumn = CursorUtil.getColumnIndexOrThrow(cursor, "inAppPurchaseofferToken");
                    int isMissingColumn = CursorUtil.getColumnIndexOrThrow(cursor, "assetisMissing");
                    int contentPathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "assetcontentPath");
                    int assetPathColumn = CursorUtil.getColumnIndexOrThrow(cursor, "assetassetPath");
                    // The row count sizes the list up front so it does not have to grow during the
                    // loop.
                    List<StorableAdvertising> list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String id = cursor.isNull(idColumn) ? null : cursor.getString(idColumn);
                        String type = cursor.isNull(typeColumn) ? null : cursor.getString(typeColumn);
                        String contentType = cursor.isNull(contentTypeColumn) ? null : cursor.getString(contentTypeColumn);
                        // Plain numeric and boolean columns are read without a NULL check,
                        // matching the adapter, which always binds them.
                        int duration = cursor.getInt(durationColumn);
                        String campaignId = cursor.isNull(campaignIdColumn) ? null : cursor.getString(campaignIdColumn);
                        boolean isOutdated = cursor.getInt(isOutdatedColumn) != 0;

                        // An embedded object is read as null only when all of its columns are null
                        StorableAdSource source;
                        if (cursor.isNull(sourceHighColumn) && cursor.isNull(sourceMidColumn) && cursor.isNull(sourceLowColumn)) {
                            source = null;
                        } else {
                            // Once any column in the group is set, the others keep their own
                            // NULLs. For example, high set with mid and low NULL gives a source
                            // whose mid and low are null.
                            String high = cursor.isNull(sourceHighColumn) ? null : cursor.getString(sourceHighColumn);
                            String mid = cursor.isNull(sourceMidColumn) ? null : cursor.getString(sourceMidColumn);
                            String low = cursor.isNull(sourceLowColumn) ? null : cursor.getString(sourceLowColumn);
                            source = new StorableAdSource(high, mid, low);
                        }

                        StorableAdTracker tracker;
                        // If any one of the ten tracker columns holds a value, all ten must
                        // convert to arrays. A single NULL among them throws
                        // IllegalStateException, which fails the whole fetch, and no rows are
                        // returned.
                        if (cursor.isNull(impressionColumn) && cursor.isNull(rewardClickColumn)
                                && cursor.isNull(rewardImpressionColumn) && cursor.isNull(skipTrackerColumn)
                                && cursor.isNull(adRewardColumn) && cursor.isNull(videoStartColumn)
                                && cursor.isNull(video1stQuartileColumn) && cursor.isNull(videoMidpointColumn)
                                && cursor.isNull(video3rdQuartileColumn) && cursor.isNull(videoEndColumn)) {
                            tracker = null;
                        } else {
                            String[] impression = stringListConverter.stringToArray(
                                    cursor.isNull(impressionColumn) ? null : cursor.getString(impressionColumn));
                            if (impression == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            String[] rewardClick = stringListConverter.stringToArray(
                                    cursor.isNull(rewardClickColumn) ? null : cursor.getString(rewardClickColumn));
                            if (rewardClick == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            String[] rewardImpression = stringListConverter.stringToArray(
                                    cursor.isNull(rewardImpressionColumn) ? null : cursor.getString(rewardImpressionColumn));
                            if (rewardImpression == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            String[] skip = stringListConverter.stringToArray(
                                    cursor.isNull(skipTrackerColumn) ? null : cursor.getString(skipTrackerColumn));
                            if (skip == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            String[] adReward = stringListConverter.stringToArray(
                                    cursor.isNull(adRewardColumn) ? null : cursor.getString(adRewardColumn));
                            if (adReward == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            String[] videoStart = stringListConverter.stringToArray(
                                    cursor.isNull(videoStartColumn) ? null : cursor.getString(videoStartColumn));
                            if (videoStart == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            String[] video1stQuartile = stringListConverter.stringToArray(
                                    cursor.isNull(video1stQuartileColumn) ? null : cursor.getString(video1stQuartileColumn));
                            if (video1stQuartile == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            String[] videoMidpoint = stringListConverter.stringToArray(
                                    cursor.isNull(videoMidpointColumn) ? null : cursor.getString(videoMidpointColumn));
                            if (videoMidpoint == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            String[] video3rdQuartile = stringListConverter.stringToArray(
                                    cursor.isNull(video3rdQuartileColumn) ? null : cursor.getString(video3rdQuartileColumn));
                            if (video3rdQuartile == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            String[] videoEnd = stringListConverter.stringToArray(
                                    cursor.isNull(videoEndColumn) ? null : cursor.getString(videoEndColumn));
                            if (videoEnd == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            tracker = new StorableAdTracker(impression, rewardClick, rewardImpression, skip, adReward,
                                    videoStart, video1stQuartile, videoMidpoint, video3rdQuartile, videoEnd);
                        }

                        StorableAdConfig config;
                        if (cursor.isNull(cpiColumn) && cursor.isNull(audioMutedColumn)
                                && cursor.isNull(skipCountdownColumn) && cursor.isNull(skipDelayColumn)
                                && cursor.isNull(promptPlaybackColumn) && cursor.isNull(promptDismissColumn)) {
                            config = null;
                        } else {
                            // cpi and audioMuted are read directly, because the adapter always
                            // writes both whenever a config exists.
                            double cpi = cursor.getDouble(cpiColumn);
                            boolean audioMuted = cursor.getInt(audioMutedColumn) != 0;
                            StorableAdSkip skip;
                            // A skip, and likewise a prompt below, is rebuilt if either of its two
                            // columns is set. The other column is then read with getInt rather
                            // than treated as null.
                            if (cursor.isNull(skipCountdownColumn) && cursor.isNull(skipDelayColumn)) {
                                skip = null;
                            } else {
                                skip = new StorableAdSkip(cursor.getInt(skipCountdownColumn), cursor.getInt(skipDelayColumn));
                            }
                            StorableAdPrompt prompt;
                            if (cursor.isNull(promptPlaybackColumn) && cursor.isNull(promptDismissColumn)) {
                                prompt = null;
                            } else {
                                prompt = new StorableAdPrompt(cursor.getInt(promptPlaybackColumn) != 0,
                                        cursor.getInt(promptDismissColumn) != 0);
                            }
                            config = new StorableAdConfig(cpi, skip, prompt, audioMuted);
                        }

                        StorableAdAuction auction;
                        // This uses the same all-NULL test as the other groups. bidCpi and bidCpm
                        // are read as numbers, while platform may stay null.
                        if (cursor.isNull(bidCpiColumn) && cursor.isNull(bidCpmColumn) && cursor.isNull(platformColumn)) {
                            auction = null;
                        } else {
                            double bidCpi = cursor.getDouble(bidCpiColumn);
                            int bidCpm = cursor.getInt(bidCpmColumn);
                            String platform = cursor.isNull(platformColumn) ? null : cursor.getString(platformColumn);
                            auction = new StorableAdAuction(bidCpi, bidCpm, platform);
                        }

                        StorableTargetApp targetApp;
                        if (cursor.isNull(storeIdColumn) && cursor.isNull(targetIconUrlColumn) && cursor.isNull(storeNameColumn)) {
                            targetApp = null;
                        } else {
                            String storeId = cursor.isNull(storeIdColumn) ? null : cursor.getString(storeIdColumn);
                            String iconUrl = cursor.isNull(targetIconUrlColumn) ? null : cursor.getString(targetIconUrlColumn);
                            String storeName = cursor.isNull(storeNameColumn) ? null : cursor.getString(storeNameColumn);
                            targetApp = new StorableTargetApp(storeId, iconUrl, storeName);
                        }

                        StorableInAppPurchase inAppPurchase;
                        if (cursor.isNull(productIdColumn) && cursor.isNull(purchaseTypeColumn)
                                && cursor.isNull(purchaseIconUrlColumn) && cursor.isNull(stateColumn)
                                && cursor.isNull(nameColumn) && cursor.isNull(priceColumn)
                                && cursor.isNull(descriptionColumn) && cursor.isNull(priceMicrosColumn)
                                && cursor.isNull(currencyCodeColumn) && cursor.isNull(offerTokenColumn)) {
                            inAppPurchase = null;
                        } else {
                            String productId = cursor.isNull(productIdColumn) ? null : cursor.getString(productIdColumn);
                            // The stored type text goes through toInAppPurchaseType, so NULL gives
                            // null and any unknown text makes the fetch fail.
                            PurchaseType purchaseType = toInAppPurchaseType(StorableAdvertisingDao.this,
                                    cursor.getString(purchaseTypeColumn));
                            String iconUrl = cursor.isNull(purchaseIconUrlColumn) ? null : cursor.getString(purchaseIconUrlColumn);
                            // The state name is matched by exact text below. An unknown name
                            // throws IllegalArgumentException, just as an unknown purchase type
                            // does.
                            String stateName = cursor.getString(stateColumn);
                            InAppPurchaseState inAppPurchaseState;
                            if (stateName == null) {
                                inAppPurchaseState = null;
                            } else {
                                switch (stateName) {
                                    case "LOADED":
                                        inAppPurchaseState = InAppPurchaseState.LOADED;
                                        break;
                                    case "INVALID":
                                        inAppPurchaseState = InAppPurchaseState.INVALID;
                                        break;
                                    case "NOT_LOADED":
                                        inAppPurchaseState = InAppPurchaseState.NOT_LOADED;
                                        break;
                                    default:
                                        throw new IllegalArgumentException("Can't convert value to enum, unknown value: "
                                                + stateName);
                                }
                            }
                            String name = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
                            String price = cursor.isNull(priceColumn) ? null : cursor.getString(priceColumn);
                            String description = cursor.isNull(descriptionColumn) ? null : cursor.getString(descriptionColumn);
                            // Boxed, so a NULL column stays null instead of becoming 0.
                            Long priceMicros = cursor.isNull(priceMicrosColumn) ? null : Long.valueOf(cursor.getLong(priceMicrosColumn));
                            String currencyCode = cursor.isNull(currencyCodeColumn) ? null : cursor.getString(currencyCodeColumn);
                            String offerToken = cursor.isNull(offerTokenColumn) ? null : cursor.getString(offerTokenColumn);
                            inAppPurchase = new StorableInAppPurchase(productId, purchaseType, iconUrl, inAppPurchaseState,
                                    name, price, description, priceMicros, currencyCode, offerToken);
                        }

                        StorableAdAsset asset;
                        if (cursor.isNull(isMissingColumn) && cursor.isNull(contentPathColumn) && cursor.isNull(assetPathColumn)) {
                            asset = null;
                        } else {
                            // isMissing is true for any nonzero value, and either path may be
                            // null.
                            boolean isMissing = cursor.getInt(isMissingColumn) != 0;
                            String contentPath = cursor.isNull(contentPathColumn) ? null : cursor.getString(contentPathColumn);
                            String assetPath = cursor.isNull(assetPathColumn) ? null : cursor.getString(assetPathColumn);
                            asset = new StorableAdAsset(isMissing, contentPath, assetPath);
                        }

                        // The constructor's argument order differs from the column order:
                        // campaignId and isOutdated come last here, although they are stored in
                        // columns 5 and 6.
                        list.add(new StorableAdvertising(id, type, contentType, duration, source, tracker, config, auction,
                                targetApp, inAppPurchase, asset, campaignId, isOutdated));
                    }
                    // The list is returned only after every row has converted; an exception on any
                    // row discards the whole list.
                    return list;
                } finally {
                    // Closing the cursor and releasing the query also run when a conversion
                    // throws, so neither is left open after a failed fetch.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Deletes, in one statement, the rows whose id appears in ids. The SQL is rebuilt and compiled
     * on every call because the number of placeholders follows the size of the list.
     */
    @Override
    public Object deleteChunk(List<String> ids, kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("DELETE FROM StorableAdvertising WHERE id IN (");
                // One placeholder is added per id. For example, three ids give "IN (?,?,?)", bound
                // below at positions 1, 2 and 3.
                StringUtil.appendPlaceholders(builder, ids.size());
                String sql = builder.append(")").toString();
                SupportSQLiteStatement statement = database.compileStatement(sql);
                // SQLite parameter positions start at 1, so the index starts there and rises by
                // one per id, in iteration order.
                int index = 1;
                for (String id : ids) {
                    // A null id is bound as NULL. NULL never compares equal in SQL, so it matches
                    // no row.
                    if (id == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindString(index, id);
                    }
                    index++;
                }
                // Compiling and binding happen before the transaction opens; only the delete runs
                // inside it, and it commits only after setTransactionSuccessful.
                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }
}
