/*
 * Concrete Room database behind AppDatabase. createOpenHelper wires a RoomOpenHelper whose
 * delegate creates, drops and validates the three tables and forwards lifecycle events to
 * registered callbacks. createInvalidationTracker names the same tables so observers hear about
 * writes, and clearAllTables empties them in one transaction. Each DAO getter builds its
 * implementation on first use and caches it. The CREATE statements and the validation maps must
 * describe identical tables, because any difference between them makes schema validation fail.
 */
package com.example.mytrackerapp.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * The cached DAO instances start null and are filled by the getters below. They are volatile so
   * a thread that skips the lock still sees a fully built instance.
   */
  private volatile EntitySubjectDAO _entitySubjectDAO;

  private volatile EntityEntryDAO _entityEntryDAO;

  private volatile EntityActivityDAO _entityActivityDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries the schema version, the same 1 declared on AppDatabase. RoomOpenHelper
    // uses the delegate to create, upgrade and check the schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags must agree with onValidateSchema. For example,
        // CardNumber is INTEGER NOT NULL here and has notNull true in its Column there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SubjectEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `DateCreated` INTEGER, `SubjectInfoData` TEXT, `PinNumber` TEXT, `Stickers` TEXT, `CardNumber` INTEGER NOT NULL, `BgdNumber` INTEGER NOT NULL, `BtnColor` INTEGER NOT NULL, `SubjectIconNumber` INTEGER NOT NULL, `ProfileImagePath` TEXT, `ImageFlag` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EntryEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Title` TEXT, `Note` TEXT, `Reminder` INTEGER, `DateCreated` INTEGER, `DayCreated` INTEGER NOT NULL, `MonthCreated` INTEGER NOT NULL, `YearCreated` INTEGER NOT NULL, `activityID` INTEGER NOT NULL, `subjectUID` INTEGER NOT NULL, `StickerNum` INTEGER NOT NULL, `ProfileImageUri` TEXT, `ExtraImageUrl` TEXT, `ImageFlag` INTEGER NOT NULL, `SubjectIconNumber` INTEGER NOT NULL, `DayReminder` INTEGER NOT NULL, `MonthReminder` INTEGER NOT NULL, `YearReminder` INTEGER NOT NULL, `HourReminder` INTEGER NOT NULL, `MinutesReminder` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EntityActivity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Name` TEXT, `BgColor` INTEGER NOT NULL, `TextColor` INTEGER NOT NULL)");
        // room_master_table keeps one row, id 42, holding the same hash string that is passed to
        // RoomOpenHelper below. INSERT OR REPLACE keeps it to a single row if this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '84f1a1a23c2908ae916c8fe042706217')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when the helper falls back to destructive migration. The three data tables are
        // dropped, and each registered callback is then told through onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `SubjectEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `EntryEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `EntityActivity`");
        // A null callback list is treated as no callbacks, and the size is read once before
        // looping.
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and its invalidation tracker initialised before any
        // callback's onOpen runs, so callbacks see a database whose change tracking is already set
        // up.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's FTS content-sync triggers are dropped before migrations run. No FTS tables are
        // declared here, and onPostMigrate below does nothing.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of SubjectEntity and compares it with what TableInfo.read
        // finds on disk. The map capacity 11 matches its 11 columns. In each Column the third
        // argument is the NOT NULL flag and the fourth is the primary-key position, so uid has 1
        // and every other column has 0.
        final HashMap<String, TableInfo.Column> _columnsSubjectEntity = new HashMap<String, TableInfo.Column>(11);
        _columnsSubjectEntity.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjectEntity.put("DateCreated", new TableInfo.Column("DateCreated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjectEntity.put("SubjectInfoData", new TableInfo.Column("SubjectInfoData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjectEntity.put("PinNumber", new TableInfo.Column("PinNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjectEntity.put("Stickers", new TableInfo.Column("Stickers", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjectEntity.put("CardNumber", new TableInfo.Column("CardNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjectEntity.put("BgdNumber", new TableInfo.Column("BgdNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjectEntity.put("BtnColor", new TableInfo.Column("BtnColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjectEntity.put("SubjectIconNumber", new TableInfo.Column("SubjectIconNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjectEntity.put("ProfileImagePath", new TableInfo.Column("ProfileImagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubjectEntity.put("ImageFlag", new TableInfo.Column("ImageFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are declared, so both expected sets are empty and an extra
        // index or foreign key on disk counts as a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubjectEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubjectEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubjectEntity = new TableInfo("SubjectEntity", _columnsSubjectEntity, _foreignKeysSubjectEntity, _indicesSubjectEntity);
        final TableInfo _existingSubjectEntity = TableInfo.read(_db, "SubjectEntity");
        // The first mismatching table returns at once with its expected and found descriptions,
        // naming the table and its entity class; later tables are not checked.
        if (! _infoSubjectEntity.equals(_existingSubjectEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "SubjectEntity(com.example.mytrackerapp.database.EntitySubject).\n"
                  + " Expected:\n" + _infoSubjectEntity + "\n"
                  + " Found:\n" + _existingSubjectEntity);
        }
        // Same check for EntryEntity; the capacity 20 matches its 20 columns.
        final HashMap<String, TableInfo.Column> _columnsEntryEntity = new HashMap<String, TableInfo.Column>(20);
        _columnsEntryEntity.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("Title", new TableInfo.Column("Title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("Note", new TableInfo.Column("Note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("Reminder", new TableInfo.Column("Reminder", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("DateCreated", new TableInfo.Column("DateCreated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("DayCreated", new TableInfo.Column("DayCreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("MonthCreated", new TableInfo.Column("MonthCreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("YearCreated", new TableInfo.Column("YearCreated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // activityID and subjectUID are plain NOT NULL integers with no foreign key, so the schema
        // does not tie them to rows in EntityActivity or SubjectEntity.
        _columnsEntryEntity.put("activityID", new TableInfo.Column("activityID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("subjectUID", new TableInfo.Column("subjectUID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("StickerNum", new TableInfo.Column("StickerNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("ProfileImageUri", new TableInfo.Column("ProfileImageUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("ExtraImageUrl", new TableInfo.Column("ExtraImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("ImageFlag", new TableInfo.Column("ImageFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("SubjectIconNumber", new TableInfo.Column("SubjectIconNumber", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("DayReminder", new TableInfo.Column("DayReminder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("MonthReminder", new TableInfo.Column("MonthReminder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("YearReminder", new TableInfo.Column("YearReminder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("HourReminder", new TableInfo.Column("HourReminder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntryEntity.put("MinutesReminder", new TableInfo.Column("MinutesReminder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEntryEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEntryEntity = new TableInfo("EntryEntity", _columnsEntryEntity, _foreignKeysEntryEntity, _indicesEntryEntity);
        final TableInfo _existingEntryEntity = TableInfo.read(_db, "EntryEntity");
        if (! _infoEntryEntity.equals(_existingEntryEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "EntryEntity(com.example.mytrackerapp.database.EntityEntry).\n"
                  + " Expected:\n" + _infoEntryEntity + "\n"
                  + " Found:\n" + _existingEntryEntity);
        }
        // Same check for EntityActivity and its 4 columns.
        final HashMap<String, TableInfo.Column> _columnsEntityActivity = new HashMap<String, TableInfo.Column>(4);
        _columnsEntityActivity.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntityActivity.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntityActivity.put("BgColor", new TableInfo.Column("BgColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEntityActivity.put("TextColor", new TableInfo.Column("TextColor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntityActivity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEntityActivity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEntityActivity = new TableInfo("EntityActivity", _columnsEntityActivity, _foreignKeysEntityActivity, _indicesEntityActivity);
        final TableInfo _existingEntityActivity = TableInfo.read(_db, "EntityActivity");
        if (! _infoEntityActivity.equals(_existingEntityActivity)) {
          return new RoomOpenHelper.ValidationResult(false, "EntityActivity(com.example.mytrackerapp.database.EntityActivity).\n"
                  + " Expected:\n" + _infoEntityActivity + "\n"
                  + " Found:\n" + _existingEntityActivity);
        }
        // Reached only when all three tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "84f1a1a23c2908ae916c8fe042706217", "f7ac005436b543bd42a87ea0f2e78443");
    // The helper takes the caller's database name and open-helper factory, with the callback above
    // attached so the resulting helper drives creation, upgrade and validation through it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so both maps are empty and the tracker watches only the
    // three named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SubjectEntity","EntryEntity","EntityActivity");
  }

  @Override
  public void clearAllTables() {
    // Throws before deleting anything when called on the main thread, unless main-thread queries
    // were allowed when the database was built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three DELETEs commit together or not at all; with no foreign keys declared, their
      // order does not matter.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SubjectEntity`");
      _db.execSQL("DELETE FROM `EntryEntity`");
      _db.execSQL("DELETE FROM `EntityActivity`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended in finally even when a DELETE throws. The full WAL checkpoint and
      // VACUUM then shrink the file, and VACUUM is skipped while an outer transaction is still
      // open because SQLite cannot vacuum inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public EntitySubjectDAO entitySubjectDAO() {
    // Double-checked locking: the unsynchronised read serves the common case, and the second check
    // under the lock stops two threads from each building an instance. The other two getters
    // follow the same pattern.
    if (_entitySubjectDAO != null) {
      return _entitySubjectDAO;
    } else {
      synchronized(this) {
        if(_entitySubjectDAO == null) {
          _entitySubjectDAO = new EntitySubjectDAO_Impl(this);
        }
        return _entitySubjectDAO;
      }
    }
  }

  @Override
  public EntityEntryDAO entityEntryDAO() {
    if (_entityEntryDAO != null) {
      return _entityEntryDAO;
    } else {
      synchronized(this) {
        if(_entityEntryDAO == null) {
          _entityEntryDAO = new EntityEntryDAO_Impl(this);
        }
        return _entityEntryDAO;
      }
    }
  }

  @Override
  public EntityActivityDAO entityActivityDAO() {
    if (_entityActivityDAO != null) {
      return _entityActivityDAO;
    } else {
      synchronized(this) {
        if(_entityActivityDAO == null) {
          _entityActivityDAO = new EntityActivityDAO_Impl(this);
        }
        return _entityActivityDAO;
      }
    }
  }
}
