/*
 * Persists analytic events in the StorableAnalyticEvent table through Room's coroutine bridge.
 * Each method wraps its SQL in a Callable passed to CoroutinesRoom.execute, which suspends the
 * caller until the work finishes. Writes go through insertAdapter. Reads return at most 1000 of
 * the oldest rows. Deletions either empty the table with the shared deleteAllStatement or remove a
 * given list of ids. Priority is stored as its enum constant name, so the write switch in the
 * adapter and the read switch in fetch must stay in step.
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

import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class AnalyticEventDaoImpl extends AnalyticEventDao {
  /**
   * Every query and transaction here runs against this database. InsertEventsCallable2 also reads
   * it directly to open its own transaction.
   */
  public final RoomDatabase database;

  /**
   * Binds one StorableAnalyticEvent to the seven placeholders in column order.
   * InsertEventsCallable2 calls it with the whole array inside one transaction.
   */
  public final EntityInsertionAdapter<StorableAnalyticEvent> insertAdapter;

  /**
   * Pooled statement for emptying the table. Each acquire must be paired with a release so the
   * next clearAll can reuse the compiled statement.
   */
  public final SharedSQLiteStatement deleteAllStatement;

  public AnalyticEventDaoImpl(final RoomDatabase db) {
    this.database = db;
    this.insertAdapter = new EntityInsertionAdapter<StorableAnalyticEvent>(db) {
      @Override
      public String createQuery() {
        // Because of OR REPLACE, an event whose id already exists overwrites the stored row
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `StorableAnalyticEvent` (`id`,`name`,`timestamp`,`sessionId`,`cookieId`,`payload`,`priority`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final StorableAnalyticEvent entity) {
        // Placeholder indices are 1-based and follow the column list above. A null string is bound
        // as SQL NULL instead of being passed to bindString.
        if (entity.id == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.id);
        }
        if (entity.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.name);
        }
        // timestamp is a primitive long, so it is always bound and never NULL. fetch orders rows
        // by this column.
        statement.bindLong(3, entity.timestamp);
        if (entity.sessionId == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.sessionId);
        }
        if (entity.cookieId == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.cookieId);
        }
        if (entity.payload == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.payload);
        }
        final BatchSender priority = entity.priority;
        if (priority == null) {
          statement.bindNull(7);
        } else {
          // The priority is stored by its constant name
          final String _tmp;
          switch (priority) {
            case HIGHEST:
              _tmp = "HIGHEST";
              break;
            case MEDIUM:
              _tmp = "MEDIUM";
              break;
            case LOWEST:
              _tmp = "LOWEST";
              break;
            default:
              // A BatchSender constant not listed here aborts the insert. A new constant needs a
              // case both here and in fetch.
              throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + priority);
          }
          statement.bindString(7, _tmp);
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM StorableAnalyticEvent";
        return _query;
      }
    };
  }

  @Override
  public Object writeRows(final StorableAnalyticEvent[] events, final kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    // The true flag makes Room run the callable on its transaction dispatcher. The callable itself
    // begins and ends the transaction around the insert.
    return CoroutinesRoom.execute(database, true, new InsertEventsCallable2(this, events), (kotlin.coroutines.Continuation) continuation);
  }

  @Override
  public Object fetch(final kotlin.coroutines.Continuation continuation) {
    // Returns events oldest first and caps one read at 1000 rows. Rows past the first 1000 only
    // come back once earlier ones have been deleted.
    final String _sql = "SELECT * FROM StorableAnalyticEvent ORDER BY timestamp ASC LIMIT 1000";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets Room cancel the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<StorableAnalyticEvent>>() {
      @Override
      public List<StorableAnalyticEvent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. A missing column throws
          // instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
          final int _cursorIndexOfCookieId = CursorUtil.getColumnIndexOrThrow(_cursor, "cookieId");
          final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          // Sized from the row count, which the LIMIT keeps at 1000 or fewer.
          final List<StorableAnalyticEvent> _result = new ArrayList<StorableAnalyticEvent>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final StorableAnalyticEvent _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpSessionId;
            if (_cursor.isNull(_cursorIndexOfSessionId)) {
              _tmpSessionId = null;
            } else {
              _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
            }
            final String _tmpCookieId;
            if (_cursor.isNull(_cursorIndexOfCookieId)) {
              _tmpCookieId = null;
            } else {
              _tmpCookieId = _cursor.getString(_cursorIndexOfCookieId);
            }
            final String _tmpPayload;
            if (_cursor.isNull(_cursorIndexOfPayload)) {
              _tmpPayload = null;
            } else {
              _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
            }
            final BatchSender _tmpPriority;
            // Priority is read as text and mapped back by constant name. NULL yields a null
            // priority, and any other unknown text throws, which fails the whole fetch.
            final String _tmp = _cursor.getString(_cursorIndexOfPriority);
            if (_tmp == null) {
              _tmpPriority = null;
            } else {
              switch (_tmp) {
                case "LOWEST":
                  _tmpPriority = BatchSender.LOWEST;
                  break;
                case "MEDIUM":
                  _tmpPriority = BatchSender.MEDIUM;
                  break;
                case "HIGHEST":
                  _tmpPriority = BatchSender.HIGHEST;
                  break;
                default:
                  throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _tmp);
              }
            }
            _item = new StorableAnalyticEvent(_tmpId,_tmpName,_tmpTimestamp,_tmpSessionId,_tmpCookieId,_tmpPayload,_tmpPriority);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, (kotlin.coroutines.Continuation) continuation);
  }

  @Override
  public Object clearAll(final kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        // Taken from the shared pool and handed back after the transaction ends, on both success
        // and failure.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          // Without this mark, endTransaction rolls back, so an exception from the delete leaves
          // the table untouched.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          deleteAllStatement.release(_stmt);
        }
      }
    }, (kotlin.coroutines.Continuation) continuation);
  }

  @Override
  public Object deleteChunk(final List<String> ids, final kotlin.coroutines.Continuation<? super kotlin.Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        // The IN list needs one placeholder per id, so the SQL is built and compiled on every
        // call. For three ids it reads IN (?,?,?).
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM StorableAnalyticEvent WHERE id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        // Ids bind to placeholders 1 to n in list order. A null id binds NULL, which IN never
        // matches, so it deletes no row.
        for (String _item : ids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, (kotlin.coroutines.Continuation) continuation);
  }
}
