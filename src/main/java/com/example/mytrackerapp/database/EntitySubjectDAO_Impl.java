/*
 * Stores and loads EntitySubject rows in the SubjectEntity table of a Room database. The
 * constructor builds an insert adapter, a delete adapter, an update adapter and a shared
 * delete-by-uid statement, and each write method wraps one of these in its own transaction on
 * __db. The read methods run SELECT queries, look up each column index by name once, and then copy
 * cursor rows into new EntitySubject objects through their setters. Dates pass through Converters
 * in both directions, and the boolean image flag is stored as 1 or 0.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class EntitySubjectDAO_Impl implements EntitySubjectDAO {
  // Database that every adapter and statement compiles against and that opens every transaction
  // here; the constructor hands the same instance to each adapter.
  private final RoomDatabase __db;

  // Used by insertSubject and insertAll.
  private final EntityInsertionAdapter<EntitySubject> __insertionAdapterOfEntitySubject;

  // Matches rows by uid alone, so the other fields of the passed entity play no part in a delete.
  private final EntityDeletionOrUpdateAdapter<EntitySubject> __deletionAdapterOfEntitySubject;

  // Rewrites all eleven columns of the row whose uid matches the entity's uid.
  private final EntityDeletionOrUpdateAdapter<EntitySubject> __updateAdapterOfEntitySubject;

  // Reused statement for deleteSubject(int); each call acquires it and releases it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSubject;

  public EntitySubjectDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntitySubject = new EntityInsertionAdapter<EntitySubject>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL in place of a uid of 0, so the database picks the key for an
        // entity whose uid was never set, while any nonzero uid is stored as given. OR ABORT makes
        // a conflicting insert fail the statement with an exception.
        return "INSERT OR ABORT INTO `SubjectEntity` (`uid`,`DateCreated`,`SubjectInfoData`,`PinNumber`,`Stickers`,`CardNumber`,`BgdNumber`,`BtnColor`,`SubjectIconNumber`,`ProfileImagePath`,`ImageFlag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySubject value) {
        // Bind indexes follow the column list above: uid is 1 and ImageFlag is 11. Reordering
        // either side without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getUid());
        final Long _tmp;
        // A null date converts to a null Long and is stored as SQL NULL.
        _tmp = Converters.dateToTimestamp(value.getDateSubjectCreated());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        // Each string field that can be null is bound as SQL NULL explicitly instead of being
        // passed to bindString.
        if (value.getSubjectInfoData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubjectInfoData());
        }
        if (value.getPinNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPinNumber());
        }
        if (value.getStickers() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStickers());
        }
        // The four numeric fields are widened to long and bound directly, with no null branch.
        stmt.bindLong(6, value.getCardNumber());
        stmt.bindLong(7, value.getBgdNumber());
        stmt.bindLong(8, value.getBtnColor());
        stmt.bindLong(9, value.getSubjectIconNumber());
        if (value.getImagePath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImagePath());
        }
        final int _tmp_1;
        // true is stored as 1 and false as 0; the readers turn any nonzero value back into true.
        _tmp_1 = value.isImageFlag() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
      }
    };
    this.__deletionAdapterOfEntitySubject = new EntityDeletionOrUpdateAdapter<EntitySubject>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SubjectEntity` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySubject value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfEntitySubject = new EntityDeletionOrUpdateAdapter<EntitySubject>(__db) {
      @Override
      public String createQuery() {
        // uid is set to its own value, because placeholders 1 and 12 both come from getUid, so the
        // row keeps its key.
        return "UPDATE OR ABORT `SubjectEntity` SET `uid` = ?,`DateCreated` = ?,`SubjectInfoData` = ?,`PinNumber` = ?,`Stickers` = ?,`CardNumber` = ?,`BgdNumber` = ?,`BtnColor` = ?,`SubjectIconNumber` = ?,`ProfileImagePath` = ?,`ImageFlag` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySubject value) {
        // Indexes 1 to 11 match the insert binding exactly; only index 12, the WHERE key, is
        // extra.
        stmt.bindLong(1, value.getUid());
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.getDateSubjectCreated());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getSubjectInfoData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubjectInfoData());
        }
        if (value.getPinNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPinNumber());
        }
        if (value.getStickers() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStickers());
        }
        stmt.bindLong(6, value.getCardNumber());
        stmt.bindLong(7, value.getBgdNumber());
        stmt.bindLong(8, value.getBtnColor());
        stmt.bindLong(9, value.getSubjectIconNumber());
        if (value.getImagePath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImagePath());
        }
        final int _tmp_1;
        _tmp_1 = value.isImageFlag() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        // If no row has this uid, the update changes nothing and raises no error.
        stmt.bindLong(12, value.getUid());
      }
    };
    this.__preparedStmtOfDeleteSubject = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The integer bound for uid is compared with LIKE and no wildcard is added, so binding 7
        // matches uid 7 but not uid 17.
        final String _query = "DELETE FROM SubjectEntity WHERE uid LIKE ?";
        return _query;
      }
    };
  }

  @Override
  public void insertSubject(final EntitySubject entitySubject) {
    // setTransactionSuccessful is reached only if the insert returns. If it throws, for example on
    // an aborted conflict, endTransaction in finally rolls the transaction back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntitySubject.insert(entitySubject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final EntitySubject... subjects) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity goes in within one transaction, so one failed row also undoes the rows this
      // call already inserted.
      __insertionAdapterOfEntitySubject.insert(subjects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSubject(final EntitySubject entitySubject) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row count that handle returns is dropped, so deleting an entity that has no row is a
      // silent no-op.
      __deletionAdapterOfEntitySubject.handle(entitySubject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSubject(final EntitySubject entitySubject) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntitySubject.handle(entitySubject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMultiplySubject(final List<EntitySubject> subjects) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is updated in one transaction, and any failure rolls back the batch. An
      // empty list commits with no change.
      __updateAdapterOfEntitySubject.handleMultiple(subjects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSubject(final int uid) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. The release in finally gives it back even
    // when the delete throws, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubject.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, uid);
    __db.beginTransaction();
    try {
      // The number of affected rows is discarded; a uid with no row deletes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSubject.release(_stmt);
    }
  }

  @Override
  public List<EntitySubject> getAll() {
    final String _sql = "SELECT * FROM SubjectEntity";
    // The second argument is the count of bind slots, which is zero here. release in finally
    // returns the query object to Room for reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once, before the loop. getColumnIndexOrThrow throws if the
      // table lacks a named column.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDateSubjectCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DateCreated");
      final int _cursorIndexOfSubjectInfoData = CursorUtil.getColumnIndexOrThrow(_cursor, "SubjectInfoData");
      final int _cursorIndexOfPinNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "PinNumber");
      final int _cursorIndexOfStickers = CursorUtil.getColumnIndexOrThrow(_cursor, "Stickers");
      final int _cursorIndexOfCardNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "CardNumber");
      final int _cursorIndexOfBgdNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "BgdNumber");
      final int _cursorIndexOfBtnColor = CursorUtil.getColumnIndexOrThrow(_cursor, "BtnColor");
      final int _cursorIndexOfSubjectIconNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SubjectIconNumber");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "ProfileImagePath");
      final int _cursorIndexOfImageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFlag");
      // The list is sized to the row count; an empty table yields an empty list, not null.
      final List<EntitySubject> _result = new ArrayList<EntitySubject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntitySubject _item;
        _item = new EntitySubject();
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        final Long _tmp;
        // NULL is checked before getLong, so a missing date comes back as a null Date rather than
        // as a timestamp of 0.
        if (_cursor.isNull(_cursorIndexOfDateSubjectCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateSubjectCreated);
        }
        _item.setDateSubjectCreated(Converters.fromTimestamp(_tmp));
        // String columns are read directly, and a NULL column gives a null field.
        _item.setSubjectInfoData(_cursor.getString(_cursorIndexOfSubjectInfoData));
        _item.setPinNumber(_cursor.getString(_cursorIndexOfPinNumber));
        _item.setStickers(_cursor.getString(_cursorIndexOfStickers));
        _item.setCardNumber(_cursor.getInt(_cursorIndexOfCardNumber));
        _item.setBgdNumber(_cursor.getInt(_cursorIndexOfBgdNumber));
        _item.setBtnColor(_cursor.getInt(_cursorIndexOfBtnColor));
        _item.setSubjectIconNumber(_cursor.getInt(_cursorIndexOfSubjectIconNumber));
        _item.setImagePath(_cursor.getString(_cursorIndexOfImagePath));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfImageFlag);
        _item.setImageFlag(_tmp_1 != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EntitySubject findByID(final int _uid) {
    // Uses the same LIKE match on uid as deleteSubject(int); if several rows match, only the first
    // is returned.
    final String _sql = "SELECT * FROM SubjectEntity where uid LIKE  ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, _uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDateSubjectCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DateCreated");
      final int _cursorIndexOfSubjectInfoData = CursorUtil.getColumnIndexOrThrow(_cursor, "SubjectInfoData");
      final int _cursorIndexOfPinNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "PinNumber");
      final int _cursorIndexOfStickers = CursorUtil.getColumnIndexOrThrow(_cursor, "Stickers");
      final int _cursorIndexOfCardNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "CardNumber");
      final int _cursorIndexOfBgdNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "BgdNumber");
      final int _cursorIndexOfBtnColor = CursorUtil.getColumnIndexOrThrow(_cursor, "BtnColor");
      final int _cursorIndexOfSubjectIconNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SubjectIconNumber");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "ProfileImagePath");
      final int _cursorIndexOfImageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFlag");
      final EntitySubject _result;
      // With no matching row the method returns null, so callers must handle null.
      if(_cursor.moveToFirst()) {
        _result = new EntitySubject();
        _result.setUid(_cursor.getInt(_cursorIndexOfUid));
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateSubjectCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateSubjectCreated);
        }
        _result.setDateSubjectCreated(Converters.fromTimestamp(_tmp));
        _result.setSubjectInfoData(_cursor.getString(_cursorIndexOfSubjectInfoData));
        _result.setPinNumber(_cursor.getString(_cursorIndexOfPinNumber));
        _result.setStickers(_cursor.getString(_cursorIndexOfStickers));
        _result.setCardNumber(_cursor.getInt(_cursorIndexOfCardNumber));
        _result.setBgdNumber(_cursor.getInt(_cursorIndexOfBgdNumber));
        _result.setBtnColor(_cursor.getInt(_cursorIndexOfBtnColor));
        _result.setSubjectIconNumber(_cursor.getInt(_cursorIndexOfSubjectIconNumber));
        _result.setImagePath(_cursor.getString(_cursorIndexOfImagePath));
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfImageFlag);
        _result.setImageFlag(_tmp_1 != 0);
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
  public int countEventss() {
    final String _sql = "SELECT COUNT(*) from SubjectEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the else branch that returns 0 is only a fallback for a
      // cursor with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every path, including when getInt throws.
      _cursor.close();
      _statement.release();
    }
  }
}
