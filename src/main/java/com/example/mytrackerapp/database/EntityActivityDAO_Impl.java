/*
 * Reads and writes EntityActivity rows in a Room database. The constructor builds four statements
 * once: insert, delete by entity, update, and delete by uid. The write methods reuse these
 * statements, while each read method builds a fresh RoomSQLiteQuery and maps cursor rows into
 * EntityActivity objects. Every method first checks that it is not running inside a suspending
 * transaction. Each write runs in its own transaction on the shared RoomDatabase, and cursors and
 * queries are closed or released in finally blocks so they return even when an exception is
 * thrown.
 */
package com.example.mytrackerapp.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class EntityActivityDAO_Impl implements EntityActivityDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EntityActivity> __insertionAdapterOfEntityActivity;

  private final EntityDeletionOrUpdateAdapter<EntityActivity> __deletionAdapterOfEntityActivity;

  private final EntityDeletionOrUpdateAdapter<EntityActivity> __updateAdapterOfEntityActivity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteActivity;

  public EntityActivityDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityActivity = new EntityInsertionAdapter<EntityActivity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL instead of 0 for uid, so an activity still holding the default
        // uid 0 gets a key chosen by SQLite; an activity with uid 7 is inserted as 7, and OR ABORT
        // makes the insert throw if 7 already exists.
        return "INSERT OR ABORT INTO `EntityActivity` (`uid`,`Name`,`BgColor`,`TextColor`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityActivity value) {
        // Bind positions follow the column list above: 1 uid, 2 Name, 3 BgColor, 4 TextColor.
        // bindString cannot take null, so a missing name is bound as SQL NULL instead.
        stmt.bindLong(1, value.getUid());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getBgColor());
        stmt.bindLong(4, value.getTextColor());
      }
    };
    this.__deletionAdapterOfEntityActivity = new EntityDeletionOrUpdateAdapter<EntityActivity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EntityActivity` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityActivity value) {
        // Only uid is bound, so the row is found by key alone; other fields of the passed object
        // can be stale and the row is still deleted.
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfEntityActivity = new EntityDeletionOrUpdateAdapter<EntityActivity>(__db) {
      @Override
      public String createQuery() {
        // uid appears twice: it is set to itself (position 1) and used to find the row (position
        // 5). An activity whose uid has no row changes nothing and raises no error.
        return "UPDATE OR ABORT `EntityActivity` SET `uid` = ?,`Name` = ?,`BgColor` = ?,`TextColor` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityActivity value) {
        stmt.bindLong(1, value.getUid());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getBgColor());
        stmt.bindLong(4, value.getTextColor());
        stmt.bindLong(5, value.getUid());
      }
    };
    // This statement is compiled once and shared: deleteActivity(int) acquires it, binds the uid
    // and releases it after each call.
    this.__preparedStmtOfDeleteActivity = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EntityActivity WHERE uid LIKE ?";
        return _query;
      }
    };
  }

  @Override
  public void insertActivity(final EntityActivity activity) {
    // Throws if called from inside a suspending transaction, which this blocking call could
    // otherwise deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
      // block rolls back; otherwise endTransaction commits.
      __insertionAdapterOfEntityActivity.insert(activity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<EntityActivity> activities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so one failing row, such as a duplicate uid
      // hitting ABORT, rolls back every row of that call.
      __insertionAdapterOfEntityActivity.insert(activities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteActivity(final EntityActivity activity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which this method ignores; an activity with no
      // row is a silent no-op.
      __deletionAdapterOfEntityActivity.handle(activity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateActivity(final EntityActivity activity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntityActivity.handle(activity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteActivity(final int uid) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts, and released only after
    // endTransaction so the next caller can reuse it safely.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteActivity.acquire();
    _stmt.bindLong(1, uid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteActivity.release(_stmt);
    }
  }

  @Override
  public List<EntityActivity> getAll() {
    final String _sql = "SELECT * FROM EntityActivity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query directly, without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws here
      // instead of giving wrong data per row.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "BgColor");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "TextColor");
      // Capacity is sized to the row count, so an empty table yields an empty list, never null.
      final List<EntityActivity> _result = new ArrayList<EntityActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityActivity _item;
        _item = new EntityActivity();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpName;
        // getString returns null for a NULL Name, so a name inserted as null comes back as null.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final int _tmpBgColor;
        _tmpBgColor = _cursor.getInt(_cursorIndexOfBgColor);
        _item.setBgColor(_tmpBgColor);
        final int _tmpTextColor;
        _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
        _item.setTextColor(_tmpTextColor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EntityActivity findByID(final int uid) {
    // Only the first row is read; when no row matches, the method returns null.
    final String _sql = "SELECT * FROM EntityActivity where uid LIKE  ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
      final int _cursorIndexOfBgColor = CursorUtil.getColumnIndexOrThrow(_cursor, "BgColor");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "TextColor");
      final EntityActivity _result;
      if(_cursor.moveToFirst()) {
        _result = new EntityActivity();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final int _tmpBgColor;
        _tmpBgColor = _cursor.getInt(_cursorIndexOfBgColor);
        _result.setBgColor(_tmpBgColor);
        final int _tmpTextColor;
        _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
        _result.setTextColor(_tmpTextColor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countActivity() {
    final String _sql = "SELECT COUNT(*) from EntityActivity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the 0 fallback only covers a cursor that unexpectedly
      // has no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
