/*
 * Stores and reads EntityEntry rows in the EntryEntity SQLite table through Room, mapping each
 * object field to one column and back. The constructor builds an insert adapter, a delete-by-uid
 * adapter, an update adapter and two shared delete statements, all bound to the same RoomDatabase.
 * The write methods run each of these inside a begin, mark-successful, end transaction, so a
 * thrown error rolls the change back. Read methods acquire a pooled RoomSQLiteQuery, bind their
 * arguments by position, run it through DBUtil.query and copy each cursor row into a fresh
 * EntityEntry. They close the cursor and release the query in a finally block. Dates and the
 * extra-image list pass through Converters in both directions, and the image flag is stored as 1
 * or 0.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EntityEntryDAO_Impl implements EntityEntryDAO {
  // The single database that every adapter, shared statement and query in this class runs against
  // and whose transactions the write methods open and close.
  private final RoomDatabase __db;

  // Holds the INSERT for EntryEntity; insert(...) binds one object per execution through the bind
  // method below and reuses the same statement for the varargs form.
  private final EntityInsertionAdapter<EntityEntry> __insertionAdapterOfEntityEntry;

  // Deletes by primary key only: whatever other fields the passed EntityEntry carries are ignored,
  // because only getUid() is bound.
  private final EntityDeletionOrUpdateAdapter<EntityEntry> __deletionAdapterOfEntityEntry;

  // Rewrites every column of the row whose uid matches the object's uid, so a field left at its
  // default in the object overwrites the stored value.
  private final EntityDeletionOrUpdateAdapter<EntityEntry> __updateAdapterOfEntityEntry;

  // Reused by deleteEntry(int), which removes the row whose uid matches the given number.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEntry;

  // Reused by deleteEntries(int) to remove every row with a matching subjectUID in one statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteEntries;

  // Only wires the adapters to the database; no SQL runs here, since each createQuery string is
  // handed to SQLite when its statement is first acquired.
  public EntityEntryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityEntry = new EntityInsertionAdapter<EntityEntry>(__db) {
      // createQuery supplies the SQL text that the adapter prepares once and then reuses for every
      // insert.
      @Override
      public String createQuery() {
        // Twenty placeholders, in the same order as the column list; bind fills them by position,
        // so adding or reordering a column means changing this string and bind together. nullif(?,
        // 0) turns a uid of 0 into NULL so SQLite can assign the key when uid is an integer
        // primary key, while any nonzero uid is stored as given. OR ABORT makes a constraint
        // clash, such as a repeated uid, throw and undo just this statement.
        return "INSERT OR ABORT INTO `EntryEntity` (`uid`,`Title`,`Note`,`Reminder`,`DateCreated`,`DayCreated`,`MonthCreated`,`YearCreated`,`activityID`,`subjectUID`,`StickerNum`,`ProfileImageUri`,`ExtraImageUrl`,`ImageFlag`,`SubjectIconNumber`,`DayReminder`,`MonthReminder`,`YearReminder`,`HourReminder`,`MinutesReminder`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per entity by insert(...); it fills the twenty placeholders of createQuery
      // strictly by position.
      @Override
      public void bind(SupportSQLiteStatement stmt, EntityEntry value) {
        // Position 1 feeds nullif, so an object whose uid is still 0 is inserted with a key chosen
        // by SQLite rather than with key 0.
        stmt.bindLong(1, value.getUid());
        // Title and Note are nullable text; a null field is bound as SQL NULL, and bindString is
        // not called with null.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getNote() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNote());
        }
        final Long _tmp;
        // The reminder Date is stored as the number Converters produces, in the column named
        // Reminder; when the converter yields null the column gets NULL.
        _tmp = Converters.dateToTimestamp(value.getDateReminder());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Long _tmp_1;
        // The creation Date goes to DateCreated the same way; this stored number is what
        // findByDateCreated compares and what the list queries sort on.
        _tmp_1 = Converters.dateToTimestamp(value.getDateCreated());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        // Day, month and year of creation are kept as separate ints alongside DateCreated; the
        // search queries filter on these three columns, not on the timestamp.
        stmt.bindLong(6, value.getDayCreated());
        stmt.bindLong(7, value.getMonthCreated());
        stmt.bindLong(8, value.getYearCreated());
        // The Java field uidActivity is written to the column activityID, and subjectUid to
        // subjectUID; the read paths map them back by those column names.
        stmt.bindLong(9, value.getUidActivity());
        stmt.bindLong(10, value.getSubjectUid());
        stmt.bindLong(11, value.getStickerNum());
        // The profileImageUrl field lives in a column spelled ProfileImageUri; that difference
        // matters when writing raw SQL against this table.
        if (value.getProfileImageUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProfileImageUrl());
        }
        final String _tmp_2;
        // The extra-image list is flattened to one string by Converters.fromArrayList and read
        // back with Converters.fromString; a null result from the converter is stored as NULL.
        _tmp_2 = Converters.fromArrayList(value.getExtraImageUrl());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_2);
        }
        final int _tmp_3;
        // SQLite has no boolean type, so true is written as 1 and false as 0; the readers treat
        // any nonzero value as true.
        _tmp_3 = value.isImageFlag() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        stmt.bindLong(15, value.getSubjectIconNumber());
        // The reminder is also split into day, month, year, hour and minute ints; getWholeDay
        // matches on the day, month and year parts.
        stmt.bindLong(16, value.getDayReminder());
        stmt.bindLong(17, value.getMonthReminder());
        stmt.bindLong(18, value.getYearReminder());
        stmt.bindLong(19, value.getHourReminder());
        stmt.bindLong(20, value.getMinutesReminder());
      }
    };
    // The delete adapter picks the row to remove by uid alone.
    this.__deletionAdapterOfEntityEntry = new EntityDeletionOrUpdateAdapter<EntityEntry>(__db) {
      @Override
      public String createQuery() {
        // An object whose uid matches no row deletes nothing and raises no error; the adapter
        // reports the affected count, which the callers here drop.
        return "DELETE FROM `EntryEntity` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityEntry value) {
        // Only the primary key is bound, so a separate copy carrying the right uid deletes the
        // stored row just as well as the object that was read.
        stmt.bindLong(1, value.getUid());
      }
    };
    // The update adapter uses the same twenty columns as the insert plus a 21st placeholder for
    // the WHERE clause.
    this.__updateAdapterOfEntityEntry = new EntityDeletionOrUpdateAdapter<EntityEntry>(__db) {
      @Override
      public String createQuery() {
        // SET lists uid too, bound to the same value as the WHERE uid, so the key itself stays
        // unchanged through this path. OR ABORT makes a constraint failure throw and cancel the
        // statement, and a uid matching no row updates nothing.
        return "UPDATE OR ABORT `EntryEntity` SET `uid` = ?,`Title` = ?,`Note` = ?,`Reminder` = ?,`DateCreated` = ?,`DayCreated` = ?,`MonthCreated` = ?,`YearCreated` = ?,`activityID` = ?,`subjectUID` = ?,`StickerNum` = ?,`ProfileImageUri` = ?,`ExtraImageUrl` = ?,`ImageFlag` = ?,`SubjectIconNumber` = ?,`DayReminder` = ?,`MonthReminder` = ?,`YearReminder` = ?,`HourReminder` = ?,`MinutesReminder` = ? WHERE `uid` = ?";
      }

      // Binds the twenty column values and then the key for the WHERE clause, so this method fills
      // 21 positions in total.
      @Override
      public void bind(SupportSQLiteStatement stmt, EntityEntry value) {
        // Positions 1 to 20 mirror the insert bind exactly; keep both bind methods in step with
        // their SQL column lists.
        stmt.bindLong(1, value.getUid());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getNote() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNote());
        }
        final Long _tmp;
        // Uses the same Date-to-number conversion as the insert, so an updated reminder compares
        // and sorts like one that was inserted.
        _tmp = Converters.dateToTimestamp(value.getDateReminder());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = Converters.dateToTimestamp(value.getDateCreated());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        stmt.bindLong(6, value.getDayCreated());
        stmt.bindLong(7, value.getMonthCreated());
        stmt.bindLong(8, value.getYearCreated());
        stmt.bindLong(9, value.getUidActivity());
        stmt.bindLong(10, value.getSubjectUid());
        stmt.bindLong(11, value.getStickerNum());
        if (value.getProfileImageUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProfileImageUrl());
        }
        final String _tmp_2;
        // Replacing the list writes the whole serialised string again; individual image entries
        // are not updated one by one.
        _tmp_2 = Converters.fromArrayList(value.getExtraImageUrl());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_2);
        }
        final int _tmp_3;
        // Stored as 1 or 0, matching the insert path.
        _tmp_3 = value.isImageFlag() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        stmt.bindLong(15, value.getSubjectIconNumber());
        stmt.bindLong(16, value.getDayReminder());
        stmt.bindLong(17, value.getMonthReminder());
        stmt.bindLong(18, value.getYearReminder());
        stmt.bindLong(19, value.getHourReminder());
        stmt.bindLong(20, value.getMinutesReminder());
        // The 21st placeholder is the WHERE uid, so the row changed is the one whose key equals
        // this object's uid.
        stmt.bindLong(21, value.getUid());
      }
    };
    // Shared statement for deleteEntry(int); acquire and release let repeated calls reuse one
    // prepared statement.
    this.__preparedStmtOfDeleteEntry = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // uid is compared with LIKE against a bound integer; the number's text holds no % or _
        // wildcards, so this matches rows whose uid text equals it. For example, binding 12
        // removes uid 12 but not 112.
        final String _query = "DELETE FROM EntryEntity WHERE uid LIKE ?";
        return _query;
      }
    };
    // Shared statement for deleteEntries(int), removing all entries of one subject at once.
    this.__preparedStmtOfDeleteEntries = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // subjectUID LIKE with an integer acts as a text equality test, so binding 3 deletes every
        // row whose subjectUID is 3 and leaves 30 or 13 untouched.
        final String _query = "DELETE FROM EntryEntity WHERE subjectUID LIKE ?";
        return _query;
      }
    };
  }

  // Inserts one entry inside its own transaction. If the insert throws, setTransactionSuccessful
  // is skipped and endTransaction rolls the row back before the exception reaches the caller.
  @Override
  public void insertEntry(final EntityEntry entry) {
    // Throws if the calling thread is already inside a suspending Room transaction, so this
    // blocking call never nests inside one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This form returns nothing, and the key SQLite assigns for a uid of 0 is not copied back
      // into the object, so entry.getUid() still reads 0 afterwards.
      __insertionAdapterOfEntityEntry.insert(entry);
      // Marking success before endTransaction is what makes the insert stick; without it the end
      // call would roll the change back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction is never left open on this thread.
      __db.endTransaction();
    }
  }

  // Inserts all given entries in one transaction, so if any one fails, for example on a duplicate
  // uid, none of them are kept. Passing zero entries runs an empty transaction and changes
  // nothing.
  @Override
  public void insertAll(final EntityEntry... entries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter loops over the array, reusing one prepared statement and rebinding it for each
      // entry.
      __insertionAdapterOfEntityEntry.insert(entries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the single row whose uid equals the entry's uid, despite the plural name; the overload
  // taking an int removes by subject instead.
  @Override
  public void deleteEntries(final EntityEntry entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity through the delete adapter and runs it; the row count is ignored,
      // so deleting a missing row is silent.
      __deletionAdapterOfEntityEntry.handle(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites all stored columns of the matching row with this object's values in one
  // transaction; a missing row leaves the table unchanged without error.
  @Override
  public void updateEntry(final EntityEntry entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A constraint failure from OR ABORT propagates out of handle, and the finally block then
      // rolls the transaction back.
      __updateAdapterOfEntityEntry.handle(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Applies the update to each list element inside a single transaction, so either every update
  // lands or, on an exception, none do. An empty list changes nothing.
  @Override
  public void updateEntries(final List<EntityEntry> entries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple works through the list in order, rebinding the same statement each time; an
      // entry matching no row is simply skipped.
      __updateAdapterOfEntityEntry.handleMultiple(entries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the entry with the given uid using the shared statement. Binding happens before the
  // transaction opens, and the statement is returned in finally after the transaction ends.
  @Override
  public void deleteEntry(final int uid) {
    __db.assertNotSuspendingTransaction();
    // acquire hands back the cached prepared statement, or a new one while the cached one is in
    // use elsewhere; each acquire needs the matching release in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEntry.acquire();
    int _argIndex = 1;
    // The int widens to long for bindLong; the single placeholder sits at position 1.
    _stmt.bindLong(_argIndex, uid);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which is dropped here, so removing
      // 0 rows is not treated as an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is free for the next deleteEntry call, even
      // when the delete threw.
      __preparedStmtOfDeleteEntry.release(_stmt);
    }
  }

  // Removes every entry of one subject in a single statement and transaction; with no matching
  // rows it finishes without error.
  @Override
  public void deleteEntries(final int subId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEntries.acquire();
    int _argIndex = 1;
    // subId fills the LIKE placeholder, where an integer acts as an exact match on subjectUID.
    _stmt.bindLong(_argIndex, subId);
    __db.beginTransaction();
    try {
      // All matching rows go in one executeUpdateDelete, so a failure part-way leaves none of them
      // deleted once the transaction rolls back.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the shared statement for reuse; without this release, later calls would keep
      // preparing new statements.
      __preparedStmtOfDeleteEntries.release(_stmt);
    }
  }

  // Reads every row of EntryEntity into a new list, in whatever order SQLite returns them, since
  // the SQL has no ORDER BY. An empty table gives an empty list, not null.
  @Override
  public List<EntityEntry> getAll() {
    final String _sql = "SELECT * FROM EntryEntity";
    // Zero bind arguments; acquire takes a query object from Room's pool, which the finally block
    // gives back with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor (false) and with no cancellation signal (null);
    // the cursor stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow throws
      // if a column is absent from the result.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "Note");
      // The column Reminder feeds the dateReminder field. This and the other renamed columns
      // (activityID, ProfileImageUri) must match the names the write adapters use.
      final int _cursorIndexOfDateReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "Reminder");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DateCreated");
      final int _cursorIndexOfDayCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DayCreated");
      final int _cursorIndexOfMonthCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthCreated");
      final int _cursorIndexOfYearCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "YearCreated");
      final int _cursorIndexOfUidActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "activityID");
      final int _cursorIndexOfSubjectUid = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectUID");
      final int _cursorIndexOfStickerNum = CursorUtil.getColumnIndexOrThrow(_cursor, "StickerNum");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ProfileImageUri");
      final int _cursorIndexOfExtraImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ExtraImageUrl");
      final int _cursorIndexOfImageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFlag");
      final int _cursorIndexOfSubjectIconNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SubjectIconNumber");
      final int _cursorIndexOfDayReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "DayReminder");
      final int _cursorIndexOfMonthReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthReminder");
      final int _cursorIndexOfYearReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "YearReminder");
      final int _cursorIndexOfHourReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "HourReminder");
      final int _cursorIndexOfMinutesReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MinutesReminder");
      // Pre-sized with the row count so that adding rows does not grow the list step by step.
      final List<EntityEntry> _result = new ArrayList<EntityEntry>(_cursor.getCount());
      // The cursor starts before the first row, so the loop visits each row once and stops when
      // rows run out; with zero rows the body never runs.
      while(_cursor.moveToNext()) {
        final EntityEntry _item;
        _item = new EntityEntry();
        final int _tmpUid;
        // On Android cursors, getInt on a NULL cell yields 0, so a NULL in any int column reads
        // back as 0 and does not fail.
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpTitle;
        // getString returns null for a NULL cell, so Title, Note and ProfileImageUri can come back
        // null.
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _item.setNote(_tmpNote);
        final Date _tmpDateReminder;
        final Long _tmp;
        // The NULL check comes first because getLong cannot express absence; a NULL Reminder
        // becomes a null Long, which is then handed to Converters.fromTimestamp.
        if (_cursor.isNull(_cursorIndexOfDateReminder)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateReminder);
        }
        _tmpDateReminder = Converters.fromTimestamp(_tmp);
        _item.setDateReminder(_tmpDateReminder);
        final Date _tmpDateCreated;
        final Long _tmp_1;
        // DateCreated gets the same NULL guard before it is converted back to a Date.
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _tmpDateCreated = Converters.fromTimestamp(_tmp_1);
        _item.setDateCreated(_tmpDateCreated);
        final int _tmpDayCreated;
        _tmpDayCreated = _cursor.getInt(_cursorIndexOfDayCreated);
        _item.setDayCreated(_tmpDayCreated);
        final int _tmpMonthCreated;
        _tmpMonthCreated = _cursor.getInt(_cursorIndexOfMonthCreated);
        _item.setMonthCreated(_tmpMonthCreated);
        final int _tmpYearCreated;
        _tmpYearCreated = _cursor.getInt(_cursorIndexOfYearCreated);
        _item.setYearCreated(_tmpYearCreated);
        final int _tmpUidActivity;
        _tmpUidActivity = _cursor.getInt(_cursorIndexOfUidActivity);
        _item.setUidActivity(_tmpUidActivity);
        final int _tmpSubjectUid;
        _tmpSubjectUid = _cursor.getInt(_cursorIndexOfSubjectUid);
        _item.setSubjectUid(_tmpSubjectUid);
        final int _tmpStickerNum;
        _tmpStickerNum = _cursor.getInt(_cursorIndexOfStickerNum);
        _item.setStickerNum(_tmpStickerNum);
        final String _tmpProfileImageUrl;
        _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImageUrl);
        _item.setProfileImageUrl(_tmpProfileImageUrl);
        final ArrayList<String> _tmpExtraImageUrl;
        final String _tmp_2;
        // The raw stored string, possibly null, goes to Converters.fromString, the reverse of the
        // fromArrayList call used when writing.
        _tmp_2 = _cursor.getString(_cursorIndexOfExtraImageUrl);
        _tmpExtraImageUrl = Converters.fromString(_tmp_2);
        _item.setExtraImageUrl(_tmpExtraImageUrl);
        final boolean _tmpImageFlag;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfImageFlag);
        // Any nonzero ImageFlag counts as true, matching the 1 or 0 written by both bind methods.
        _tmpImageFlag = _tmp_3 != 0;
        _item.setImageFlag(_tmpImageFlag);
        final int _tmpSubjectIconNumber;
        _tmpSubjectIconNumber = _cursor.getInt(_cursorIndexOfSubjectIconNumber);
        _item.setSubjectIconNumber(_tmpSubjectIconNumber);
        final int _tmpDayDateReminder;
        // The five reminder parts are copied straight across as ints, separately from the Reminder
        // timestamp read above; nothing here checks that the two agree.
        _tmpDayDateReminder = _cursor.getInt(_cursorIndexOfDayReminder);
        _item.setDayReminder(_tmpDayDateReminder);
        final int _tmpMonthDateReminder;
        _tmpMonthDateReminder = _cursor.getInt(_cursorIndexOfMonthReminder);
        _item.setMonthReminder(_tmpMonthDateReminder);
        final int _tmpYearDateReminder;
        _tmpYearDateReminder = _cursor.getInt(_cursorIndexOfYearReminder);
        _item.setYearReminder(_tmpYearDateReminder);
        final int _tmpHourDateReminder;
        _tmpHourDateReminder = _cursor.getInt(_cursorIndexOfHourReminder);
        _item.setHourReminder(_tmpHourDateReminder);
        final int _tmpMinutesDateReminder;
        _tmpMinutesDateReminder = _cursor.getInt(_cursorIndexOfMinutesReminder);
        _item.setMinutesReminder(_tmpMinutesDateReminder);
        // Each row gets its own EntityEntry, so list elements share no state.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if a converter or column lookup
      // throws, which returns the query object to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one entry by uid and returns it, or null when no row matches, so callers must check
  // for null.
  @Override
  public EntityEntry findByID(final int id) {
    // As with the uid delete, LIKE with an integer argument matches the row whose uid text equals
    // the argument, so binding 7 finds uid 7 only.
    final String _sql = "SELECT * FROM EntryEntity where uid LIKE  ?";
    // The 1 is the number of placeholders in the SQL; bind indexes run from 1 up to this count.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // id is bound as a long to the only placeholder.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "Note");
      final int _cursorIndexOfDateReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "Reminder");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DateCreated");
      final int _cursorIndexOfDayCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DayCreated");
      final int _cursorIndexOfMonthCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthCreated");
      final int _cursorIndexOfYearCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "YearCreated");
      final int _cursorIndexOfUidActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "activityID");
      final int _cursorIndexOfSubjectUid = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectUID");
      final int _cursorIndexOfStickerNum = CursorUtil.getColumnIndexOrThrow(_cursor, "StickerNum");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ProfileImageUri");
      final int _cursorIndexOfExtraImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ExtraImageUrl");
      final int _cursorIndexOfImageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFlag");
      final int _cursorIndexOfSubjectIconNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SubjectIconNumber");
      final int _cursorIndexOfDayReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "DayReminder");
      final int _cursorIndexOfMonthReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthReminder");
      final int _cursorIndexOfYearReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "YearReminder");
      final int _cursorIndexOfHourReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "HourReminder");
      final int _cursorIndexOfMinutesReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MinutesReminder");
      final EntityEntry _result;
      // moveToFirst is false for an empty result, which selects the null branch; only the first
      // row is read even if more rows matched.
      if(_cursor.moveToFirst()) {
        _result = new EntityEntry();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _result.setNote(_tmpNote);
        final Date _tmpDateReminder;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateReminder)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateReminder);
        }
        _tmpDateReminder = Converters.fromTimestamp(_tmp);
        _result.setDateReminder(_tmpDateReminder);
        final Date _tmpDateCreated;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _tmpDateCreated = Converters.fromTimestamp(_tmp_1);
        _result.setDateCreated(_tmpDateCreated);
        final int _tmpDayCreated;
        _tmpDayCreated = _cursor.getInt(_cursorIndexOfDayCreated);
        _result.setDayCreated(_tmpDayCreated);
        final int _tmpMonthCreated;
        _tmpMonthCreated = _cursor.getInt(_cursorIndexOfMonthCreated);
        _result.setMonthCreated(_tmpMonthCreated);
        final int _tmpYearCreated;
        _tmpYearCreated = _cursor.getInt(_cursorIndexOfYearCreated);
        _result.setYearCreated(_tmpYearCreated);
        final int _tmpUidActivity;
        _tmpUidActivity = _cursor.getInt(_cursorIndexOfUidActivity);
        _result.setUidActivity(_tmpUidActivity);
        final int _tmpSubjectUid;
        _tmpSubjectUid = _cursor.getInt(_cursorIndexOfSubjectUid);
        _result.setSubjectUid(_tmpSubjectUid);
        final int _tmpStickerNum;
        _tmpStickerNum = _cursor.getInt(_cursorIndexOfStickerNum);
        _result.setStickerNum(_tmpStickerNum);
        final String _tmpProfileImageUrl;
        _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImageUrl);
        _result.setProfileImageUrl(_tmpProfileImageUrl);
        final ArrayList<String> _tmpExtraImageUrl;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfExtraImageUrl);
        _tmpExtraImageUrl = Converters.fromString(_tmp_2);
        _result.setExtraImageUrl(_tmpExtraImageUrl);
        final boolean _tmpImageFlag;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfImageFlag);
        _tmpImageFlag = _tmp_3 != 0;
        _result.setImageFlag(_tmpImageFlag);
        final int _tmpSubjectIconNumber;
        _tmpSubjectIconNumber = _cursor.getInt(_cursorIndexOfSubjectIconNumber);
        _result.setSubjectIconNumber(_tmpSubjectIconNumber);
        final int _tmpDayDateReminder;
        _tmpDayDateReminder = _cursor.getInt(_cursorIndexOfDayReminder);
        _result.setDayReminder(_tmpDayDateReminder);
        final int _tmpMonthDateReminder;
        _tmpMonthDateReminder = _cursor.getInt(_cursorIndexOfMonthReminder);
        _result.setMonthReminder(_tmpMonthDateReminder);
        final int _tmpYearDateReminder;
        _tmpYearDateReminder = _cursor.getInt(_cursorIndexOfYearReminder);
        _result.setYearReminder(_tmpYearDateReminder);
        final int _tmpHourDateReminder;
        _tmpHourDateReminder = _cursor.getInt(_cursorIndexOfHourReminder);
        _result.setHourReminder(_tmpHourDateReminder);
        final int _tmpMinutesDateReminder;
        _tmpMinutesDateReminder = _cursor.getInt(_cursorIndexOfMinutesReminder);
        _result.setMinutesReminder(_tmpMinutesDateReminder);
      } else {
        // With no matching uid, null is returned and no empty object is built.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // After this release the pooled query may serve another call, so _statement must not be used
      // once the method returns.
      _statement.release();
    }
  }

  // Returns the entries whose Title matches a LIKE pattern, newest DateCreated first, or an empty
  // list when nothing matches.
  @Override
  public List<EntityEntry> findByTitle(final String title) {
    // title is used as a pattern, so callers add % or _ themselves. For example, "%run%" matches
    // any title containing run, while "run" matches only that exact title, ignoring case for ASCII
    // letters. Rows with a NULL Title never match.
    final String _sql = "SELECT * FROM EntryEntity where Title LIKE  ? ORDER BY DateCreated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null title binds NULL, and Title LIKE NULL is never true, so the result is then an empty
    // list.
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    __db.assertNotSuspendingTransaction();
    // The query object stays bound to title until it is released in finally; after that the pool
    // may hand it to another query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "Note");
      final int _cursorIndexOfDateReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "Reminder");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DateCreated");
      final int _cursorIndexOfDayCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DayCreated");
      final int _cursorIndexOfMonthCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthCreated");
      final int _cursorIndexOfYearCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "YearCreated");
      final int _cursorIndexOfUidActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "activityID");
      final int _cursorIndexOfSubjectUid = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectUID");
      final int _cursorIndexOfStickerNum = CursorUtil.getColumnIndexOrThrow(_cursor, "StickerNum");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ProfileImageUri");
      final int _cursorIndexOfExtraImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ExtraImageUrl");
      final int _cursorIndexOfImageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFlag");
      final int _cursorIndexOfSubjectIconNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SubjectIconNumber");
      final int _cursorIndexOfDayReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "DayReminder");
      final int _cursorIndexOfMonthReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthReminder");
      final int _cursorIndexOfYearReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "YearReminder");
      final int _cursorIndexOfHourReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "HourReminder");
      final int _cursorIndexOfMinutesReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MinutesReminder");
      // The list keeps the SQL order, so index 0 holds the most recently created matching entry.
      final List<EntityEntry> _result = new ArrayList<EntityEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityEntry _item;
        _item = new EntityEntry();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _item.setNote(_tmpNote);
        final Date _tmpDateReminder;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateReminder)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateReminder);
        }
        _tmpDateReminder = Converters.fromTimestamp(_tmp);
        _item.setDateReminder(_tmpDateReminder);
        final Date _tmpDateCreated;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _tmpDateCreated = Converters.fromTimestamp(_tmp_1);
        _item.setDateCreated(_tmpDateCreated);
        final int _tmpDayCreated;
        _tmpDayCreated = _cursor.getInt(_cursorIndexOfDayCreated);
        _item.setDayCreated(_tmpDayCreated);
        final int _tmpMonthCreated;
        _tmpMonthCreated = _cursor.getInt(_cursorIndexOfMonthCreated);
        _item.setMonthCreated(_tmpMonthCreated);
        final int _tmpYearCreated;
        _tmpYearCreated = _cursor.getInt(_cursorIndexOfYearCreated);
        _item.setYearCreated(_tmpYearCreated);
        final int _tmpUidActivity;
        _tmpUidActivity = _cursor.getInt(_cursorIndexOfUidActivity);
        _item.setUidActivity(_tmpUidActivity);
        final int _tmpSubjectUid;
        _tmpSubjectUid = _cursor.getInt(_cursorIndexOfSubjectUid);
        _item.setSubjectUid(_tmpSubjectUid);
        final int _tmpStickerNum;
        _tmpStickerNum = _cursor.getInt(_cursorIndexOfStickerNum);
        _item.setStickerNum(_tmpStickerNum);
        final String _tmpProfileImageUrl;
        _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImageUrl);
        _item.setProfileImageUrl(_tmpProfileImageUrl);
        final ArrayList<String> _tmpExtraImageUrl;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfExtraImageUrl);
        _tmpExtraImageUrl = Converters.fromString(_tmp_2);
        _item.setExtraImageUrl(_tmpExtraImageUrl);
        final boolean _tmpImageFlag;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfImageFlag);
        _tmpImageFlag = _tmp_3 != 0;
        _item.setImageFlag(_tmpImageFlag);
        final int _tmpSubjectIconNumber;
        _tmpSubjectIconNumber = _cursor.getInt(_cursorIndexOfSubjectIconNumber);
        _item.setSubjectIconNumber(_tmpSubjectIconNumber);
        final int _tmpDayDateReminder;
        _tmpDayDateReminder = _cursor.getInt(_cursorIndexOfDayReminder);
        _item.setDayReminder(_tmpDayDateReminder);
        final int _tmpMonthDateReminder;
        _tmpMonthDateReminder = _cursor.getInt(_cursorIndexOfMonthReminder);
        _item.setMonthReminder(_tmpMonthDateReminder);
        final int _tmpYearDateReminder;
        _tmpYearDateReminder = _cursor.getInt(_cursorIndexOfYearReminder);
        _item.setYearReminder(_tmpYearDateReminder);
        final int _tmpHourDateReminder;
        _tmpHourDateReminder = _cursor.getInt(_cursorIndexOfHourReminder);
        _item.setHourReminder(_tmpHourDateReminder);
        final int _tmpMinutesDateReminder;
        _tmpMinutesDateReminder = _cursor.getInt(_cursorIndexOfMinutesReminder);
        _item.setMinutesReminder(_tmpMinutesDateReminder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds an entry whose stored creation number equals the given Date's converted value, returning
  // the first match or null.
  @Override
  public EntityEntry findByDateCreated(final Date date) {
    final String _sql = "SELECT * FROM EntryEntity where DateCreated LIKE  ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Long _tmp;
    // The argument goes through the same Converters.dateToTimestamp as the write adapters, so a
    // row matches only if its stored DateCreated number equals this converted value exactly,
    // compared as text under LIKE.
    _tmp = Converters.dateToTimestamp(date);
    if (_tmp == null) {
      // When the converter gives null, NULL is bound, no row can match, and the method returns
      // null.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "Note");
      final int _cursorIndexOfDateReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "Reminder");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DateCreated");
      final int _cursorIndexOfDayCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DayCreated");
      final int _cursorIndexOfMonthCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthCreated");
      final int _cursorIndexOfYearCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "YearCreated");
      final int _cursorIndexOfUidActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "activityID");
      final int _cursorIndexOfSubjectUid = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectUID");
      final int _cursorIndexOfStickerNum = CursorUtil.getColumnIndexOrThrow(_cursor, "StickerNum");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ProfileImageUri");
      final int _cursorIndexOfExtraImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ExtraImageUrl");
      final int _cursorIndexOfImageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFlag");
      final int _cursorIndexOfSubjectIconNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SubjectIconNumber");
      final int _cursorIndexOfDayReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "DayReminder");
      final int _cursorIndexOfMonthReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthReminder");
      final int _cursorIndexOfYearReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "YearReminder");
      final int _cursorIndexOfHourReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "HourReminder");
      final int _cursorIndexOfMinutesReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MinutesReminder");
      final EntityEntry _result;
      // With no ORDER BY, which of several rows sharing one timestamp comes first is not defined,
      // and only that one is returned.
      if(_cursor.moveToFirst()) {
        _result = new EntityEntry();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _result.setNote(_tmpNote);
        final Date _tmpDateReminder;
        // The locals here are numbered from _tmp_1 upward because _tmp already holds the bound
        // argument's value above.
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateReminder)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateReminder);
        }
        _tmpDateReminder = Converters.fromTimestamp(_tmp_1);
        _result.setDateReminder(_tmpDateReminder);
        final Date _tmpDateCreated;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _tmpDateCreated = Converters.fromTimestamp(_tmp_2);
        _result.setDateCreated(_tmpDateCreated);
        final int _tmpDayCreated;
        _tmpDayCreated = _cursor.getInt(_cursorIndexOfDayCreated);
        _result.setDayCreated(_tmpDayCreated);
        final int _tmpMonthCreated;
        _tmpMonthCreated = _cursor.getInt(_cursorIndexOfMonthCreated);
        _result.setMonthCreated(_tmpMonthCreated);
        final int _tmpYearCreated;
        _tmpYearCreated = _cursor.getInt(_cursorIndexOfYearCreated);
        _result.setYearCreated(_tmpYearCreated);
        final int _tmpUidActivity;
        _tmpUidActivity = _cursor.getInt(_cursorIndexOfUidActivity);
        _result.setUidActivity(_tmpUidActivity);
        final int _tmpSubjectUid;
        _tmpSubjectUid = _cursor.getInt(_cursorIndexOfSubjectUid);
        _result.setSubjectUid(_tmpSubjectUid);
        final int _tmpStickerNum;
        _tmpStickerNum = _cursor.getInt(_cursorIndexOfStickerNum);
        _result.setStickerNum(_tmpStickerNum);
        final String _tmpProfileImageUrl;
        _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImageUrl);
        _result.setProfileImageUrl(_tmpProfileImageUrl);
        final ArrayList<String> _tmpExtraImageUrl;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfExtraImageUrl);
        _tmpExtraImageUrl = Converters.fromString(_tmp_3);
        _result.setExtraImageUrl(_tmpExtraImageUrl);
        final boolean _tmpImageFlag;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfImageFlag);
        _tmpImageFlag = _tmp_4 != 0;
        _result.setImageFlag(_tmpImageFlag);
        final int _tmpSubjectIconNumber;
        _tmpSubjectIconNumber = _cursor.getInt(_cursorIndexOfSubjectIconNumber);
        _result.setSubjectIconNumber(_tmpSubjectIconNumber);
        final int _tmpDayDateReminder;
        _tmpDayDateReminder = _cursor.getInt(_cursorIndexOfDayReminder);
        _result.setDayReminder(_tmpDayDateReminder);
        final int _tmpMonthDateReminder;
        _tmpMonthDateReminder = _cursor.getInt(_cursorIndexOfMonthReminder);
        _result.setMonthReminder(_tmpMonthDateReminder);
        final int _tmpYearDateReminder;
        _tmpYearDateReminder = _cursor.getInt(_cursorIndexOfYearReminder);
        _result.setYearReminder(_tmpYearDateReminder);
        final int _tmpHourDateReminder;
        _tmpHourDateReminder = _cursor.getInt(_cursorIndexOfHourReminder);
        _result.setHourReminder(_tmpHourDateReminder);
        final int _tmpMinutesDateReminder;
        _tmpMinutesDateReminder = _cursor.getInt(_cursorIndexOfMinutesReminder);
        _result.setMinutesReminder(_tmpMinutesDateReminder);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists all entries of one subject, newest first by DateCreated, or an empty list when the
  // subject has none.
  @Override
  public List<EntityEntry> findBySubjectUID(final int subUID) {
    // DESC puts the largest DateCreated first; SQLite sorts NULL as the smallest value, so rows
    // with no creation date come last.
    final String _sql = "SELECT * FROM EntryEntity where subjectUID LIKE  ? ORDER BY DateCreated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // subUID is compared with LIKE as text, which for an integer means exact equality: 4 matches
    // subjectUID 4, not 14 or 40.
    _statement.bindLong(_argIndex, subUID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "Note");
      final int _cursorIndexOfDateReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "Reminder");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DateCreated");
      final int _cursorIndexOfDayCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DayCreated");
      final int _cursorIndexOfMonthCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthCreated");
      final int _cursorIndexOfYearCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "YearCreated");
      final int _cursorIndexOfUidActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "activityID");
      final int _cursorIndexOfSubjectUid = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectUID");
      final int _cursorIndexOfStickerNum = CursorUtil.getColumnIndexOrThrow(_cursor, "StickerNum");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ProfileImageUri");
      final int _cursorIndexOfExtraImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ExtraImageUrl");
      final int _cursorIndexOfImageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFlag");
      final int _cursorIndexOfSubjectIconNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SubjectIconNumber");
      final int _cursorIndexOfDayReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "DayReminder");
      final int _cursorIndexOfMonthReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthReminder");
      final int _cursorIndexOfYearReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "YearReminder");
      final int _cursorIndexOfHourReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "HourReminder");
      final int _cursorIndexOfMinutesReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MinutesReminder");
      final List<EntityEntry> _result = new ArrayList<EntityEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityEntry _item;
        _item = new EntityEntry();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _item.setNote(_tmpNote);
        final Date _tmpDateReminder;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateReminder)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateReminder);
        }
        _tmpDateReminder = Converters.fromTimestamp(_tmp);
        _item.setDateReminder(_tmpDateReminder);
        final Date _tmpDateCreated;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _tmpDateCreated = Converters.fromTimestamp(_tmp_1);
        _item.setDateCreated(_tmpDateCreated);
        final int _tmpDayCreated;
        _tmpDayCreated = _cursor.getInt(_cursorIndexOfDayCreated);
        _item.setDayCreated(_tmpDayCreated);
        final int _tmpMonthCreated;
        _tmpMonthCreated = _cursor.getInt(_cursorIndexOfMonthCreated);
        _item.setMonthCreated(_tmpMonthCreated);
        final int _tmpYearCreated;
        _tmpYearCreated = _cursor.getInt(_cursorIndexOfYearCreated);
        _item.setYearCreated(_tmpYearCreated);
        final int _tmpUidActivity;
        _tmpUidActivity = _cursor.getInt(_cursorIndexOfUidActivity);
        _item.setUidActivity(_tmpUidActivity);
        final int _tmpSubjectUid;
        _tmpSubjectUid = _cursor.getInt(_cursorIndexOfSubjectUid);
        _item.setSubjectUid(_tmpSubjectUid);
        final int _tmpStickerNum;
        _tmpStickerNum = _cursor.getInt(_cursorIndexOfStickerNum);
        _item.setStickerNum(_tmpStickerNum);
        final String _tmpProfileImageUrl;
        _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImageUrl);
        _item.setProfileImageUrl(_tmpProfileImageUrl);
        final ArrayList<String> _tmpExtraImageUrl;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfExtraImageUrl);
        _tmpExtraImageUrl = Converters.fromString(_tmp_2);
        _item.setExtraImageUrl(_tmpExtraImageUrl);
        final boolean _tmpImageFlag;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfImageFlag);
        _tmpImageFlag = _tmp_3 != 0;
        _item.setImageFlag(_tmpImageFlag);
        final int _tmpSubjectIconNumber;
        _tmpSubjectIconNumber = _cursor.getInt(_cursorIndexOfSubjectIconNumber);
        _item.setSubjectIconNumber(_tmpSubjectIconNumber);
        final int _tmpDayDateReminder;
        _tmpDayDateReminder = _cursor.getInt(_cursorIndexOfDayReminder);
        _item.setDayReminder(_tmpDayDateReminder);
        final int _tmpMonthDateReminder;
        _tmpMonthDateReminder = _cursor.getInt(_cursorIndexOfMonthReminder);
        _item.setMonthReminder(_tmpMonthDateReminder);
        final int _tmpYearDateReminder;
        _tmpYearDateReminder = _cursor.getInt(_cursorIndexOfYearReminder);
        _item.setYearReminder(_tmpYearDateReminder);
        final int _tmpHourDateReminder;
        _tmpHourDateReminder = _cursor.getInt(_cursorIndexOfHourReminder);
        _item.setHourReminder(_tmpHourDateReminder);
        final int _tmpMinutesDateReminder;
        _tmpMinutesDateReminder = _cursor.getInt(_cursorIndexOfMinutesReminder);
        _item.setMinutesReminder(_tmpMinutesDateReminder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists entries attached to one activityID value, newest first; it works like findBySubjectUID
  // but filters on a different column.
  @Override
  public List<EntityEntry> findByActivityUID(final int actUID) {
    final String _sql = "SELECT * FROM EntryEntity where activityID LIKE  ? ORDER BY DateCreated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // actUID fills the activityID placeholder; the Java field for this column is uidActivity.
    _statement.bindLong(_argIndex, actUID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "Note");
      final int _cursorIndexOfDateReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "Reminder");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DateCreated");
      final int _cursorIndexOfDayCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DayCreated");
      final int _cursorIndexOfMonthCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthCreated");
      final int _cursorIndexOfYearCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "YearCreated");
      final int _cursorIndexOfUidActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "activityID");
      final int _cursorIndexOfSubjectUid = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectUID");
      final int _cursorIndexOfStickerNum = CursorUtil.getColumnIndexOrThrow(_cursor, "StickerNum");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ProfileImageUri");
      final int _cursorIndexOfExtraImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ExtraImageUrl");
      final int _cursorIndexOfImageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFlag");
      final int _cursorIndexOfSubjectIconNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SubjectIconNumber");
      final int _cursorIndexOfDayReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "DayReminder");
      final int _cursorIndexOfMonthReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthReminder");
      final int _cursorIndexOfYearReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "YearReminder");
      final int _cursorIndexOfHourReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "HourReminder");
      final int _cursorIndexOfMinutesReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MinutesReminder");
      final List<EntityEntry> _result = new ArrayList<EntityEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityEntry _item;
        _item = new EntityEntry();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _item.setNote(_tmpNote);
        final Date _tmpDateReminder;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateReminder)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateReminder);
        }
        _tmpDateReminder = Converters.fromTimestamp(_tmp);
        _item.setDateReminder(_tmpDateReminder);
        final Date _tmpDateCreated;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _tmpDateCreated = Converters.fromTimestamp(_tmp_1);
        _item.setDateCreated(_tmpDateCreated);
        final int _tmpDayCreated;
        _tmpDayCreated = _cursor.getInt(_cursorIndexOfDayCreated);
        _item.setDayCreated(_tmpDayCreated);
        final int _tmpMonthCreated;
        _tmpMonthCreated = _cursor.getInt(_cursorIndexOfMonthCreated);
        _item.setMonthCreated(_tmpMonthCreated);
        final int _tmpYearCreated;
        _tmpYearCreated = _cursor.getInt(_cursorIndexOfYearCreated);
        _item.setYearCreated(_tmpYearCreated);
        final int _tmpUidActivity;
        // Because the filter is an exact match, every returned entry has getUidActivity() equal to
        // actUID.
        _tmpUidActivity = _cursor.getInt(_cursorIndexOfUidActivity);
        _item.setUidActivity(_tmpUidActivity);
        final int _tmpSubjectUid;
        _tmpSubjectUid = _cursor.getInt(_cursorIndexOfSubjectUid);
        _item.setSubjectUid(_tmpSubjectUid);
        final int _tmpStickerNum;
        _tmpStickerNum = _cursor.getInt(_cursorIndexOfStickerNum);
        _item.setStickerNum(_tmpStickerNum);
        final String _tmpProfileImageUrl;
        _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImageUrl);
        _item.setProfileImageUrl(_tmpProfileImageUrl);
        final ArrayList<String> _tmpExtraImageUrl;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfExtraImageUrl);
        _tmpExtraImageUrl = Converters.fromString(_tmp_2);
        _item.setExtraImageUrl(_tmpExtraImageUrl);
        final boolean _tmpImageFlag;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfImageFlag);
        _tmpImageFlag = _tmp_3 != 0;
        _item.setImageFlag(_tmpImageFlag);
        final int _tmpSubjectIconNumber;
        _tmpSubjectIconNumber = _cursor.getInt(_cursorIndexOfSubjectIconNumber);
        _item.setSubjectIconNumber(_tmpSubjectIconNumber);
        final int _tmpDayDateReminder;
        _tmpDayDateReminder = _cursor.getInt(_cursorIndexOfDayReminder);
        _item.setDayReminder(_tmpDayDateReminder);
        final int _tmpMonthDateReminder;
        _tmpMonthDateReminder = _cursor.getInt(_cursorIndexOfMonthReminder);
        _item.setMonthReminder(_tmpMonthDateReminder);
        final int _tmpYearDateReminder;
        _tmpYearDateReminder = _cursor.getInt(_cursorIndexOfYearReminder);
        _item.setYearReminder(_tmpYearDateReminder);
        final int _tmpHourDateReminder;
        _tmpHourDateReminder = _cursor.getInt(_cursorIndexOfHourReminder);
        _item.setHourReminder(_tmpHourDateReminder);
        final int _tmpMinutesDateReminder;
        _tmpMinutesDateReminder = _cursor.getInt(_cursorIndexOfMinutesReminder);
        _item.setMinutesReminder(_tmpMinutesDateReminder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the entries whose reminder falls on the given day, month and year, ignoring hour and
  // minute. The order is unspecified because the SQL has no ORDER BY.
  @Override
  public List<EntityEntry> getWholeDay(final int day, final int month, final int year) {
    // All three parts must match: day 5 with month 3 finds reminders on day 5 of month 3 only, and
    // a row whose DayReminder is 15 is not matched by day 5. The creation columns play no part
    // here.
    final String _sql = "SELECT * FROM EntryEntity where DayReminder LIKE  ? AND MonthReminder LIKE  ? AND YearReminder LIKE  ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Arguments are bound in SQL order, with day at 1, month at 2 and year at 3; swapping two of
    // these calls would query a different date without any error.
    _statement.bindLong(_argIndex, day);
    _argIndex = 2;
    _statement.bindLong(_argIndex, month);
    _argIndex = 3;
    _statement.bindLong(_argIndex, year);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "Note");
      final int _cursorIndexOfDateReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "Reminder");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DateCreated");
      final int _cursorIndexOfDayCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DayCreated");
      final int _cursorIndexOfMonthCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthCreated");
      final int _cursorIndexOfYearCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "YearCreated");
      final int _cursorIndexOfUidActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "activityID");
      final int _cursorIndexOfSubjectUid = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectUID");
      final int _cursorIndexOfStickerNum = CursorUtil.getColumnIndexOrThrow(_cursor, "StickerNum");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ProfileImageUri");
      final int _cursorIndexOfExtraImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ExtraImageUrl");
      final int _cursorIndexOfImageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFlag");
      final int _cursorIndexOfSubjectIconNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SubjectIconNumber");
      final int _cursorIndexOfDayReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "DayReminder");
      final int _cursorIndexOfMonthReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthReminder");
      final int _cursorIndexOfYearReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "YearReminder");
      final int _cursorIndexOfHourReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "HourReminder");
      final int _cursorIndexOfMinutesReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MinutesReminder");
      final List<EntityEntry> _result = new ArrayList<EntityEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityEntry _item;
        _item = new EntityEntry();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _item.setNote(_tmpNote);
        final Date _tmpDateReminder;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateReminder)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateReminder);
        }
        _tmpDateReminder = Converters.fromTimestamp(_tmp);
        _item.setDateReminder(_tmpDateReminder);
        final Date _tmpDateCreated;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _tmpDateCreated = Converters.fromTimestamp(_tmp_1);
        _item.setDateCreated(_tmpDateCreated);
        final int _tmpDayCreated;
        _tmpDayCreated = _cursor.getInt(_cursorIndexOfDayCreated);
        _item.setDayCreated(_tmpDayCreated);
        final int _tmpMonthCreated;
        _tmpMonthCreated = _cursor.getInt(_cursorIndexOfMonthCreated);
        _item.setMonthCreated(_tmpMonthCreated);
        final int _tmpYearCreated;
        _tmpYearCreated = _cursor.getInt(_cursorIndexOfYearCreated);
        _item.setYearCreated(_tmpYearCreated);
        final int _tmpUidActivity;
        _tmpUidActivity = _cursor.getInt(_cursorIndexOfUidActivity);
        _item.setUidActivity(_tmpUidActivity);
        final int _tmpSubjectUid;
        _tmpSubjectUid = _cursor.getInt(_cursorIndexOfSubjectUid);
        _item.setSubjectUid(_tmpSubjectUid);
        final int _tmpStickerNum;
        _tmpStickerNum = _cursor.getInt(_cursorIndexOfStickerNum);
        _item.setStickerNum(_tmpStickerNum);
        final String _tmpProfileImageUrl;
        _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImageUrl);
        _item.setProfileImageUrl(_tmpProfileImageUrl);
        final ArrayList<String> _tmpExtraImageUrl;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfExtraImageUrl);
        _tmpExtraImageUrl = Converters.fromString(_tmp_2);
        _item.setExtraImageUrl(_tmpExtraImageUrl);
        final boolean _tmpImageFlag;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfImageFlag);
        _tmpImageFlag = _tmp_3 != 0;
        _item.setImageFlag(_tmpImageFlag);
        final int _tmpSubjectIconNumber;
        _tmpSubjectIconNumber = _cursor.getInt(_cursorIndexOfSubjectIconNumber);
        _item.setSubjectIconNumber(_tmpSubjectIconNumber);
        final int _tmpDayDateReminder;
        _tmpDayDateReminder = _cursor.getInt(_cursorIndexOfDayReminder);
        _item.setDayReminder(_tmpDayDateReminder);
        final int _tmpMonthDateReminder;
        _tmpMonthDateReminder = _cursor.getInt(_cursorIndexOfMonthReminder);
        _item.setMonthReminder(_tmpMonthDateReminder);
        final int _tmpYearDateReminder;
        _tmpYearDateReminder = _cursor.getInt(_cursorIndexOfYearReminder);
        _item.setYearReminder(_tmpYearDateReminder);
        final int _tmpHourDateReminder;
        _tmpHourDateReminder = _cursor.getInt(_cursorIndexOfHourReminder);
        // Hour and minute are still read into each entry even though the filter ignored them, so
        // callers can order the day's reminders themselves.
        _item.setHourReminder(_tmpHourDateReminder);
        final int _tmpMinutesDateReminder;
        _tmpMinutesDateReminder = _cursor.getInt(_cursorIndexOfMinutesReminder);
        _item.setMinutesReminder(_tmpMinutesDateReminder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Filters entries by title pattern, by day, month and year ranges of creation, by one subject
  // and by a set of activities, and returns them newest first. The SQL is built at call time
  // because the IN list needs one placeholder per element of actUID.
  @Override
  public List<EntityEntry> searchQueryDesc(final String searchText, final int dayStart,
      final int dayEnd, final int monthStart, final int monthEnd, final int yearStart,
      final int yearEnd, final int subUID, final List<Integer> actUID) {
    // The fixed part of the query is assembled first; its eight placeholders line up with bind
    // positions 1 to 8.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM EntryEntity where Title LIKE  ");
    _stringBuilder.append("?");
    // BETWEEN is inclusive at both ends, so dayStart 1 and dayEnd 31 accept every day. Day, month
    // and year are each filtered on their own: with days 10 to 20 and months 1 to 2, an entry
    // created on day 25 of month 1 is left out even though it lies inside the overall span.
    _stringBuilder.append(" AND DayCreated BETWEEN  ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND MonthCreated BETWEEN  ");
    _stringBuilder.append("?");
    _stringBuilder.append("  AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND YearCreated  BETWEEN  ");
    _stringBuilder.append("?");
    _stringBuilder.append("  AND ");
    _stringBuilder.append("?");
    // subjectUID uses LIKE with an integer, which acts as exact equality, so each call searches a
    // single subject.
    _stringBuilder.append(" AND subjectUID LIKE  ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND activityID IN (");
    // actUID must be non-null, since size() is called on it; its size decides how many
    // placeholders follow.
    final int _inputSize = actUID.size();
    // appendPlaceholders writes n comma-separated question marks, so three activities give
    // "?,?,?". With an empty list the IN clause is empty, which SQLite accepts and treats as
    // false, so the result is empty.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // No space is needed before ORDER BY, because the closing parenthesis already ends the
    // previous token.
    _stringBuilder.append("ORDER BY DateCreated DESC");
    final String _sql = _stringBuilder.toString();
    // There are eight fixed arguments plus one per activity, so a list of three gives 8 + 3 = 11
    // slots.
    final int _argCount = 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null searchText binds NULL, and Title LIKE NULL matches nothing, so the whole search then
    // returns empty.
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    _argIndex = 2;
    // Positions 2 to 8 are fixed: the day range, the month range, the year range, then the
    // subject.
    _statement.bindLong(_argIndex, dayStart);
    _argIndex = 3;
    _statement.bindLong(_argIndex, dayEnd);
    _argIndex = 4;
    _statement.bindLong(_argIndex, monthStart);
    _argIndex = 5;
    _statement.bindLong(_argIndex, monthEnd);
    _argIndex = 6;
    _statement.bindLong(_argIndex, yearStart);
    _argIndex = 7;
    _statement.bindLong(_argIndex, yearEnd);
    _argIndex = 8;
    _statement.bindLong(_argIndex, subUID);
    // Activity IDs start at position 9 and advance one per element, so elements 4, 7 and 9 go to
    // positions 9, 10 and 11.
    _argIndex = 9;
    for (Integer _item : actUID) {
      // A null element binds NULL; activityID never equals NULL, so that slot matches nothing,
      // though the other elements still can.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // The query runs only after all 8 + n arguments are bound; SQLite treats any slot left unbound
    // as NULL.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "Note");
      final int _cursorIndexOfDateReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "Reminder");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DateCreated");
      final int _cursorIndexOfDayCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DayCreated");
      final int _cursorIndexOfMonthCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthCreated");
      final int _cursorIndexOfYearCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "YearCreated");
      final int _cursorIndexOfUidActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "activityID");
      final int _cursorIndexOfSubjectUid = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectUID");
      final int _cursorIndexOfStickerNum = CursorUtil.getColumnIndexOrThrow(_cursor, "StickerNum");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ProfileImageUri");
      final int _cursorIndexOfExtraImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ExtraImageUrl");
      final int _cursorIndexOfImageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFlag");
      final int _cursorIndexOfSubjectIconNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SubjectIconNumber");
      final int _cursorIndexOfDayReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "DayReminder");
      final int _cursorIndexOfMonthReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthReminder");
      final int _cursorIndexOfYearReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "YearReminder");
      final int _cursorIndexOfHourReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "HourReminder");
      final int _cursorIndexOfMinutesReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MinutesReminder");
      final List<EntityEntry> _result = new ArrayList<EntityEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Named _item_1 because _item is already the loop variable over actUID above.
        final EntityEntry _item_1;
        _item_1 = new EntityEntry();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item_1.setUid(_tmpUid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item_1.setTitle(_tmpTitle);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _item_1.setNote(_tmpNote);
        final Date _tmpDateReminder;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateReminder)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateReminder);
        }
        _tmpDateReminder = Converters.fromTimestamp(_tmp);
        _item_1.setDateReminder(_tmpDateReminder);
        final Date _tmpDateCreated;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _tmpDateCreated = Converters.fromTimestamp(_tmp_1);
        _item_1.setDateCreated(_tmpDateCreated);
        final int _tmpDayCreated;
        _tmpDayCreated = _cursor.getInt(_cursorIndexOfDayCreated);
        _item_1.setDayCreated(_tmpDayCreated);
        final int _tmpMonthCreated;
        _tmpMonthCreated = _cursor.getInt(_cursorIndexOfMonthCreated);
        _item_1.setMonthCreated(_tmpMonthCreated);
        final int _tmpYearCreated;
        _tmpYearCreated = _cursor.getInt(_cursorIndexOfYearCreated);
        _item_1.setYearCreated(_tmpYearCreated);
        final int _tmpUidActivity;
        _tmpUidActivity = _cursor.getInt(_cursorIndexOfUidActivity);
        _item_1.setUidActivity(_tmpUidActivity);
        final int _tmpSubjectUid;
        _tmpSubjectUid = _cursor.getInt(_cursorIndexOfSubjectUid);
        _item_1.setSubjectUid(_tmpSubjectUid);
        final int _tmpStickerNum;
        _tmpStickerNum = _cursor.getInt(_cursorIndexOfStickerNum);
        _item_1.setStickerNum(_tmpStickerNum);
        final String _tmpProfileImageUrl;
        _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImageUrl);
        _item_1.setProfileImageUrl(_tmpProfileImageUrl);
        final ArrayList<String> _tmpExtraImageUrl;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfExtraImageUrl);
        _tmpExtraImageUrl = Converters.fromString(_tmp_2);
        _item_1.setExtraImageUrl(_tmpExtraImageUrl);
        final boolean _tmpImageFlag;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfImageFlag);
        _tmpImageFlag = _tmp_3 != 0;
        _item_1.setImageFlag(_tmpImageFlag);
        final int _tmpSubjectIconNumber;
        _tmpSubjectIconNumber = _cursor.getInt(_cursorIndexOfSubjectIconNumber);
        _item_1.setSubjectIconNumber(_tmpSubjectIconNumber);
        final int _tmpDayDateReminder;
        _tmpDayDateReminder = _cursor.getInt(_cursorIndexOfDayReminder);
        _item_1.setDayReminder(_tmpDayDateReminder);
        final int _tmpMonthDateReminder;
        _tmpMonthDateReminder = _cursor.getInt(_cursorIndexOfMonthReminder);
        _item_1.setMonthReminder(_tmpMonthDateReminder);
        final int _tmpYearDateReminder;
        _tmpYearDateReminder = _cursor.getInt(_cursorIndexOfYearReminder);
        _item_1.setYearReminder(_tmpYearDateReminder);
        final int _tmpHourDateReminder;
        _tmpHourDateReminder = _cursor.getInt(_cursorIndexOfHourReminder);
        _item_1.setHourReminder(_tmpHourDateReminder);
        final int _tmpMinutesDateReminder;
        _tmpMinutesDateReminder = _cursor.getInt(_cursorIndexOfMinutesReminder);
        _item_1.setMinutesReminder(_tmpMinutesDateReminder);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Uses the same filters and argument layout as searchQueryDesc; only the sort direction differs,
  // giving the oldest DateCreated first. A change to the filter or the bind order has to be made
  // in both methods to keep their results consistent.
  @Override
  public List<EntityEntry> searchQueryAsc(final String searchText, final int dayStart,
      final int dayEnd, final int monthStart, final int monthEnd, final int yearStart,
      final int yearEnd, final int subUID, final List<Integer> actUID) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM EntryEntity where Title LIKE  ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND DayCreated BETWEEN  ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND MonthCreated BETWEEN  ");
    _stringBuilder.append("?");
    _stringBuilder.append("  AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND YearCreated  BETWEEN  ");
    _stringBuilder.append("?");
    _stringBuilder.append("  AND ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND subjectUID LIKE  ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND activityID IN (");
    final int _inputSize = actUID.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    // ASC puts rows with a NULL DateCreated first, since SQLite treats NULL as the smallest value.
    _stringBuilder.append("ORDER BY DateCreated ASC");
    final String _sql = _stringBuilder.toString();
    // Same count as the descending search: eight fixed arguments plus the number of activity IDs.
    final int _argCount = 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, dayStart);
    _argIndex = 3;
    _statement.bindLong(_argIndex, dayEnd);
    _argIndex = 4;
    _statement.bindLong(_argIndex, monthStart);
    _argIndex = 5;
    _statement.bindLong(_argIndex, monthEnd);
    _argIndex = 6;
    _statement.bindLong(_argIndex, yearStart);
    _argIndex = 7;
    _statement.bindLong(_argIndex, yearEnd);
    _argIndex = 8;
    _statement.bindLong(_argIndex, subUID);
    _argIndex = 9;
    // Each activity ID is bound in list order from position 9; the order of actUID has no effect
    // on which rows match.
    for (Integer _item : actUID) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "Note");
      final int _cursorIndexOfDateReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "Reminder");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DateCreated");
      final int _cursorIndexOfDayCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DayCreated");
      final int _cursorIndexOfMonthCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthCreated");
      final int _cursorIndexOfYearCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "YearCreated");
      final int _cursorIndexOfUidActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "activityID");
      final int _cursorIndexOfSubjectUid = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectUID");
      final int _cursorIndexOfStickerNum = CursorUtil.getColumnIndexOrThrow(_cursor, "StickerNum");
      final int _cursorIndexOfProfileImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ProfileImageUri");
      final int _cursorIndexOfExtraImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ExtraImageUrl");
      final int _cursorIndexOfImageFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ImageFlag");
      final int _cursorIndexOfSubjectIconNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SubjectIconNumber");
      final int _cursorIndexOfDayReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "DayReminder");
      final int _cursorIndexOfMonthReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MonthReminder");
      final int _cursorIndexOfYearReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "YearReminder");
      final int _cursorIndexOfHourReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "HourReminder");
      final int _cursorIndexOfMinutesReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "MinutesReminder");
      final List<EntityEntry> _result = new ArrayList<EntityEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityEntry _item_1;
        _item_1 = new EntityEntry();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item_1.setUid(_tmpUid);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item_1.setTitle(_tmpTitle);
        final String _tmpNote;
        _tmpNote = _cursor.getString(_cursorIndexOfNote);
        _item_1.setNote(_tmpNote);
        final Date _tmpDateReminder;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateReminder)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateReminder);
        }
        _tmpDateReminder = Converters.fromTimestamp(_tmp);
        _item_1.setDateReminder(_tmpDateReminder);
        final Date _tmpDateCreated;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _tmpDateCreated = Converters.fromTimestamp(_tmp_1);
        _item_1.setDateCreated(_tmpDateCreated);
        final int _tmpDayCreated;
        _tmpDayCreated = _cursor.getInt(_cursorIndexOfDayCreated);
        _item_1.setDayCreated(_tmpDayCreated);
        final int _tmpMonthCreated;
        _tmpMonthCreated = _cursor.getInt(_cursorIndexOfMonthCreated);
        _item_1.setMonthCreated(_tmpMonthCreated);
        final int _tmpYearCreated;
        _tmpYearCreated = _cursor.getInt(_cursorIndexOfYearCreated);
        _item_1.setYearCreated(_tmpYearCreated);
        final int _tmpUidActivity;
        _tmpUidActivity = _cursor.getInt(_cursorIndexOfUidActivity);
        _item_1.setUidActivity(_tmpUidActivity);
        final int _tmpSubjectUid;
        _tmpSubjectUid = _cursor.getInt(_cursorIndexOfSubjectUid);
        _item_1.setSubjectUid(_tmpSubjectUid);
        final int _tmpStickerNum;
        _tmpStickerNum = _cursor.getInt(_cursorIndexOfStickerNum);
        _item_1.setStickerNum(_tmpStickerNum);
        final String _tmpProfileImageUrl;
        _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImageUrl);
        _item_1.setProfileImageUrl(_tmpProfileImageUrl);
        final ArrayList<String> _tmpExtraImageUrl;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfExtraImageUrl);
        _tmpExtraImageUrl = Converters.fromString(_tmp_2);
        _item_1.setExtraImageUrl(_tmpExtraImageUrl);
        final boolean _tmpImageFlag;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfImageFlag);
        _tmpImageFlag = _tmp_3 != 0;
        _item_1.setImageFlag(_tmpImageFlag);
        final int _tmpSubjectIconNumber;
        _tmpSubjectIconNumber = _cursor.getInt(_cursorIndexOfSubjectIconNumber);
        _item_1.setSubjectIconNumber(_tmpSubjectIconNumber);
        final int _tmpDayDateReminder;
        _tmpDayDateReminder = _cursor.getInt(_cursorIndexOfDayReminder);
        _item_1.setDayReminder(_tmpDayDateReminder);
        final int _tmpMonthDateReminder;
        _tmpMonthDateReminder = _cursor.getInt(_cursorIndexOfMonthReminder);
        _item_1.setMonthReminder(_tmpMonthDateReminder);
        final int _tmpYearDateReminder;
        _tmpYearDateReminder = _cursor.getInt(_cursorIndexOfYearReminder);
        _item_1.setYearReminder(_tmpYearDateReminder);
        final int _tmpHourDateReminder;
        _tmpHourDateReminder = _cursor.getInt(_cursorIndexOfHourReminder);
        _item_1.setHourReminder(_tmpHourDateReminder);
        final int _tmpMinutesDateReminder;
        _tmpMinutesDateReminder = _cursor.getInt(_cursorIndexOfMinutesReminder);
        _item_1.setMinutesReminder(_tmpMinutesDateReminder);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the total number of rows in EntryEntity, which is 0 for an empty table.
  @Override
  public int countEntries() {
    final String _sql = "SELECT COUNT(*) from EntryEntity";
    // There are no arguments to bind, and the count is read from the single result column.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row, so the else branch returning 0 is a fallback that
      // an ordinary query does not reach.
      if(_cursor.moveToFirst()) {
        // Read by position because the result has a single column.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closed and released in finally like the other readers, so the pooled query is returned
      // even if getInt throws.
      _cursor.close();
      _statement.release();
    }
  }
}
