/*
 * Stores StorableReward rows in a Room database and reads them back. Writes go through an
 * insertion adapter that binds each field to a numbered placeholder, storing the click source enum
 * as its constant name and the advertising object as Gson JSON. fetch reverses these conversions
 * column by column. Each operation runs as a suspending call through CoroutinesRoom.execute, and
 * the write operations also open an explicit transaction inside their callable. writeRows hands
 * its insert to RewardInsertCallable. The adapter, the shared delete statement and the Gson holder
 * are built once in the constructor and shared by later calls.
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

import io.tormera.sdk.internal.storage.database.StorableReward;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Concrete RewardDao built around one RoomDatabase; its fields are public so RewardInsertCallable
 * can reach the database and the adapter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RewardDaoImpl extends RewardDao {
    // Database that every operation runs against; RewardInsertCallable opens its transaction on it
    // too.
    public final RoomDatabase database;
    // Built in the constructor; RewardInsertCallable calls it to write entities.
    public final EntityInsertionAdapter<StorableReward> insertAdapter;
    // Holds the Gson instance that serializes advertising on insert and parses it on fetch, so
    // both directions share one configuration.
    public final GsonProvider gsonProvider;
    // Reused DELETE statement; each caller must acquire it and release it afterwards so the
    // compiled statement can be handed out again.
    public final SharedSQLiteStatement deleteAllStatement;

    public RewardDaoImpl(RoomDatabase database) {
        this.gsonProvider = new GsonProvider();
        this.database = database;
        // Fills the eight placeholders of the INSERT for each entity; the bind order below must
        // match the column order in createQuery.
        insertAdapter = new EntityInsertionAdapter<StorableReward>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that conflicts on a primary key or unique constraint
                // replace the stored row instead of aborting the insert.
                return "INSERT OR REPLACE INTO `StorableReward` (`id`,`adType`,`claimed`,`timestamp`,`installClickSource`,`wasInstallOpportunityTracked`,`wasInstallClickTracked`,`advertising`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, StorableReward storableReward) {
                StorableReward value = storableReward;
                // Nullable text fields bind SQL NULL rather than a string.
                if (value.id == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, value.id);
                }
                if (value.adType == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, value.adType);
                }
                // SQLite has no boolean type, so flags are stored as 1 or 0, and fetch reads any
                // nonzero value as true.
                supportSQLiteStatement.bindLong(3, value.claimed ? 1 : 0);
                supportSQLiteStatement.bindLong(4, value.timestamp);
                if (value.clickSource == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    String _tmp;
                    AdListener _enumToBeBound = value.clickSource;
                    // The enum is stored by name, chosen from its ordinal, so this table must
                    // follow the AdListener declaration order; for example, ordinal 2 is stored as
                    // FULLSCREEN_CTA_ENDSCREEN.
                    switch (_enumToBeBound.ordinal()) {
                        case 0:
                            _tmp = "ENDSCREEN";
                            break;
                        case 1:
                            _tmp = "OVERLAY";
                            break;
                        case 2:
                            _tmp = "FULLSCREEN_CTA_ENDSCREEN";
                            break;
                        case 3:
                            _tmp = "FULLSCREEN_CTA_VIDEO";
                            break;
                        case 4:
                            _tmp = "CTA_BANNER";
                            break;
                        case 5:
                            _tmp = "FULLSCREEN_CTA_BANNER";
                            break;
                        case 6:
                            _tmp = "AUTO";
                            break;
                        default:
                            // An ordinal above 6 throws, so the surrounding transaction is never
                            // marked successful and nothing from that batch is kept.
                            throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _enumToBeBound);
                    }
                    supportSQLiteStatement.bindString(5, _tmp);
                }
                supportSQLiteStatement.bindLong(6, value.wasInstallOpportunityTracked ? 1 : 0);
                supportSQLiteStatement.bindLong(7, value.wasInstallClickTracked ? 1 : 0);
                // The advertising object is stored as one JSON text column, and a null object
                // binds NULL.
                Advertising _advertising = value.advertising;
                String _tmpJson;
                if (_advertising == null) {
                    _tmpJson = null;
                } else {
                    _tmpJson = RewardDaoImpl.this.gsonProvider.gson.toJson(_advertising);
                }
                if (_tmpJson == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, _tmpJson);
                }
            }
        };
        // Built once, so the DELETE is compiled only once across clearAll calls.
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM StorableReward";
            }
        };
    }

    // Reverses the name mapping used in bind: a stored name becomes its AdListener constant and
    // null stays null. Any other text throws IllegalArgumentException, so fetch fails on a row
    // that holds an unknown name.
    public static AdListener toPlacement(RewardDaoImpl dao, String value) {
        if (value == null) {
            return null;
        }
        switch (value) {
            case "OVERLAY":
                return AdListener.OVERLAY;
            case "ENDSCREEN":
                return AdListener.ENDSCREEN;
            case "AUTO":
                return AdListener.AUTO;
            case "CTA_BANNER":
                return AdListener.CTA_BANNER;
            case "FULLSCREEN_CTA_VIDEO":
                return AdListener.FULLSCREEN_CTA_VIDEO;
            case "FULLSCREEN_CTA_ENDSCREEN":
                return AdListener.FULLSCREEN_CTA_ENDSCREEN;
            case "FULLSCREEN_CTA_BANNER":
                return AdListener.FULLSCREEN_CTA_BANNER;
            default:
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
        }
    }

    // Inserts all the given rewards together through RewardInsertCallable; an empty array runs a
    // transaction that inserts nothing.
    @Override
    public Object writeRows(final StorableReward[] objects, kotlin.coroutines.Continuation<? super kotlin.Unit> cont) {
        // The true flag asks Room to run the work in a transaction.
        return CoroutinesRoom.execute(database, true, new RewardInsertCallable(this, objects), cont);
    }

    // Deletes every reward row; the call resolves to Unit once the delete commits.
    @Override
    public Object clearAll(kotlin.coroutines.Continuation<? super kotlin.Unit> cont) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Takes the shared compiled statement; the finally block releases it even when the
                // delete throws.
                SupportSQLiteStatement stmt = deleteAllStatement.acquire();
                database.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    // Without this mark, endTransaction would roll the delete back.
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAllStatement.release(stmt);
                }
            }
        }, cont);
    }

    // Returns up to the 100 most recent rewards, newest first; with 150 stored rows, the 50 with
    // the oldest timestamps are left out.
    @Override
    public Object fetch(kotlin.coroutines.Continuation cont) {
        final String _sql = "SELECT * FROM StorableReward ORDER BY timestamp DESC LIMIT 100";
        // Zero is the number of bind arguments, because the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The signal lets cancelling the calling coroutine cancel the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // False runs the read outside a transaction.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<StorableReward>>() {
            @Override
            public List<StorableReward> call() throws Exception {
                // False means the cursor is not copied before it is read.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name once, before the loop; a missing
                    // column throws, so the schema and these names must agree.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAdType = CursorUtil.getColumnIndexOrThrow(_cursor, "adType");
                    final int _cursorIndexOfClaimed = CursorUtil.getColumnIndexOrThrow(_cursor, "claimed");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfClickSource = CursorUtil.getColumnIndexOrThrow(_cursor, "installClickSource");
                    final int _cursorIndexOfWasInstallOpportunityTracked = CursorUtil.getColumnIndexOrThrow(_cursor, "wasInstallOpportunityTracked");
                    final int _cursorIndexOfWasInstallClickTracked = CursorUtil.getColumnIndexOrThrow(_cursor, "wasInstallClickTracked");
                    final int _cursorIndexOfAdvertising = CursorUtil.getColumnIndexOrThrow(_cursor, "advertising");
                    // Presized to the row count, which the LIMIT caps at 100.
                    final List<StorableReward> _result = new ArrayList<StorableReward>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final StorableReward _item;
                        final String _tmpId;
                        // Text columns are checked for NULL first, so absent values stay null.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpAdType;
                        if (_cursor.isNull(_cursorIndexOfAdType)) {
                            _tmpAdType = null;
                        } else {
                            _tmpAdType = _cursor.getString(_cursorIndexOfAdType);
                        }
                        final boolean _tmpClaimed;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfClaimed);
                        _tmpClaimed = _tmp != 0;
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        final AdListener _tmpClickSource;
                        final String _tmp_1;
                        // There is no NULL check here: for a NULL column the cursor gives null
                        // text, which toPlacement turns into a null click source.
                        _tmp_1 = _cursor.getString(_cursorIndexOfClickSource);
                        _tmpClickSource = toPlacement(RewardDaoImpl.this, _tmp_1);
                        final boolean _tmpWasInstallOpportunityTracked;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfWasInstallOpportunityTracked);
                        _tmpWasInstallOpportunityTracked = _tmp_2 != 0;
                        final boolean _tmpWasInstallClickTracked;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfWasInstallClickTracked);
                        _tmpWasInstallClickTracked = _tmp_3 != 0;
                        final String _tmpJson;
                        if (_cursor.isNull(_cursorIndexOfAdvertising)) {
                            _tmpJson = null;
                        } else {
                            _tmpJson = _cursor.getString(_cursorIndexOfAdvertising);
                        }
                        final Advertising _tmpAdvertising;
                        // Parses the stored JSON with the same Gson that serialized it on insert.
                        if (_tmpJson == null) {
                            _tmpAdvertising = null;
                        } else {
                            _tmpAdvertising = (Advertising) gsonProvider.gson.fromJson(_tmpJson, Advertising.class);
                        }
                        // Every fetched reward needs advertising: a NULL column, or JSON that
                        // parses to null, makes the whole fetch throw IllegalStateException.
                        if(_tmpAdvertising == null) {
                            throw new IllegalStateException("Expected non-null io.tormera.sdk.internal.model.Advertising, but it was null.");
                        }
                        _item = new StorableReward(_tmpId, _tmpAdType, _tmpClaimed, _tmpTimestamp, _tmpClickSource, _tmpWasInstallOpportunityTracked, _tmpWasInstallClickTracked, _tmpAdvertising);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closes the cursor and returns the query object to Room's pool on every exit,
                    // including when an exception is thrown.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, cont);
    }

    // Deletes the rewards whose id is in the list; the IN clause is built at call time with one
    // placeholder per element.
    @Override
    public Object deleteChunk(final List<String> list, kotlin.coroutines.Continuation<? super kotlin.Unit> cont) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM StorableReward WHERE id IN (");
                final int _inputSize = list.size();
                // For a list of three ids the SQL becomes DELETE FROM StorableReward WHERE id IN
                // (?,?,?); an empty list adds no placeholders.
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                int _argIndex = 1;
                // Arguments are bound from index 1 in list order; a null element binds NULL, which
                // matches no row under IN.
                for (String _item : list) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, _item);
                    }
                    _argIndex++;
                }
                // The statement is compiled and bound before the transaction starts, and only its
                // execution runs inside the transaction.
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, cont);
    }
}
