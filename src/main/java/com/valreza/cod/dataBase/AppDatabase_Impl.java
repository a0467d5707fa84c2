/*
 * The concrete Room database for the two appraisal tables. It creates them, checks an existing
 * file against the expected columns, tracks writes for observers, empties both tables and hands
 * out one DAO per table. createOpenHelper builds the callback that Room drives. On a new file,
 * createAllTables runs and then onCreate. On every open, onOpen stores the connection and starts
 * the invalidation tracker, and onValidateSchema compares the live tables with the expected ones.
 * Each DAO getter creates its DAO against this instance on first use and then reuses it for the
 * life of the database.
 */
package com.valreza.cod.dataBase;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valreza.attendence.dao.AppraisalDetailDao;
import com.valreza.attendence.dao.AppraisalDetailDao_Impl;
import com.valreza.attendence.dao.AppraisalMasterDao;
import com.valreza.attendence.dao.AppraisalMasterDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation for AppDatabase, in the shape Room's compiler generates. Its tables
 * are the ones the checked-in DAO implementations query: tbl_appraisal_detail and
 * tbl_appraisal_master.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile so the unlocked first read in appraisalDetailDao sees a DAO that another thread has
  // fully published.
  private volatile AppraisalDetailDao _appraisalDetailDao;

  // Follows the same lazy, double-checked pattern as _appraisalDetailDao, for the master table.
  private volatile AppraisalMasterDao _appraisalMasterDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 passed to Delegate is the schema version this helper expects, and a file stored at
    // another version goes to Room's migration handling. The same hash is passed below as both the
    // identity hash and the legacy hash, so the stored hash must equal that one value for the
    // identity check to pass.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // row_id is the only nullable column, so an insert without it lets SQLite assign the next
        // AUTOINCREMENT id. Every other column is NOT NULL with no default, so an insert that
        // leaves one out fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_appraisal_detail` (`row_id` INTEGER PRIMARY KEY AUTOINCREMENT, `appraisalID` INTEGER NOT NULL, `questionID` INTEGER NOT NULL, `answerScore` INTEGER NOT NULL, `autoScore` INTEGER NOT NULL, `temp1` TEXT NOT NULL, `temp2` TEXT NOT NULL, `temp3` TEXT NOT NULL, `temp4` TEXT NOT NULL, `temp5` TEXT NOT NULL)");
        // appraisalID is this table's key, and tbl_appraisal_detail repeats it in a column of the
        // same name. No foreign key links the two tables, so SQLite does not stop a detail row
        // from naming a master row that doesn't exist.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_appraisal_master` (`appraisalID` INTEGER PRIMARY KEY AUTOINCREMENT, `empNo` INTEGER NOT NULL, `grade` TEXT NOT NULL, `percentage` INTEGER NOT NULL, `obtained_score` INTEGER NOT NULL, `yearID` INTEGER NOT NULL, `quaterID` INTEGER NOT NULL, `periodName` TEXT NOT NULL, `fromDate` TEXT NOT NULL, `toDate` TEXT NOT NULL, `hodID` TEXT NOT NULL, `departmentID` TEXT NOT NULL, `remarks` TEXT NOT NULL, `punctualityCounter` INTEGER NOT NULL, `attendanceCounter` INTEGER NOT NULL, `synced_to_server` INTEGER NOT NULL, `temp1` TEXT NOT NULL, `temp2` TEXT NOT NULL, `temp3` TEXT NOT NULL, `temp4` TEXT NOT NULL, `temp5` TEXT NOT NULL, `temp6` TEXT NOT NULL)");
        // The master table holds the schema identity hash in a single row. RoomOpenHelper reads it
        // on later opens and compares it with the expected hash to decide whether the file matches
        // this schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row, even when this runs again on a file that
        // already has it.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '55555577895b0dd898e50e383dadd3e7')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only the two appraisal tables are dropped. room_master_table stays, and its row is
        // overwritten when createAllTables runs again.
        db.execSQL("DROP TABLE IF EXISTS `tbl_appraisal_detail`");
        db.execSQL("DROP TABLE IF EXISTS `tbl_appraisal_master`");
        // The callback list is copied to a local first, so the loop works on one list. A null list
        // means no callbacks were registered.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Listeners are told only after both tables are gone, so they see the emptied schema.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs once for a new file, after createAllTables, so callbacks can insert starting rows
        // into the fresh tables.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stored first, so the tracker setup and the callbacks below work on this open connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Clears any full-text-search sync triggers before migrations run. There are no FTS tables
        // here, which is why the shadow-table map in createInvalidationTracker is empty.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The expected layout of tbl_appraisal_detail. In each Column, the boolean is NOT NULL and
        // the int is the column's position in the primary key, where 0 means it is not part of the
        // key. For example, row_id is (nullable, 1) and appraisalID is (not null, 0).
        final HashMap<String, TableInfo.Column> _columnsTblAppraisalDetail = new HashMap<String, TableInfo.Column>(10);
        _columnsTblAppraisalDetail.put("row_id", new TableInfo.Column("row_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalDetail.put("appraisalID", new TableInfo.Column("appraisalID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalDetail.put("questionID", new TableInfo.Column("questionID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalDetail.put("answerScore", new TableInfo.Column("answerScore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalDetail.put("autoScore", new TableInfo.Column("autoScore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalDetail.put("temp1", new TableInfo.Column("temp1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalDetail.put("temp2", new TableInfo.Column("temp2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalDetail.put("temp3", new TableInfo.Column("temp3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalDetail.put("temp4", new TableInfo.Column("temp4", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalDetail.put("temp5", new TableInfo.Column("temp5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblAppraisalDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblAppraisalDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblAppraisalDetail = new TableInfo("tbl_appraisal_detail", _columnsTblAppraisalDetail, _foreignKeysTblAppraisalDetail, _indicesTblAppraisalDetail);
        // TableInfo.read builds the same kind of description from the live file, and equals
        // compares the table name, columns and foreign keys. A column that is renamed, given a new
        // type or has a changed NOT NULL flag therefore fails the check.
        final TableInfo _existingTblAppraisalDetail = TableInfo.read(db, "tbl_appraisal_detail");
        if (!_infoTblAppraisalDetail.equals(_existingTblAppraisalDetail)) {
          // A failed result carries both descriptions, and Room turns it into an exception while
          // opening. The app stops there instead of reading a table of the wrong shape.
          return new RoomOpenHelper.ValidationResult(false, "tbl_appraisal_detail(com.valreza.cod.entity.AppraisalDetail).\n"
                  + " Expected:\n" + _infoTblAppraisalDetail + "\n"
                  + " Found:\n" + _existingTblAppraisalDetail);
        }
        // The same check for tbl_appraisal_master: 22 columns, with appraisalID at primary key
        // position 1. It runs only after the detail table has matched, because a detail mismatch
        // returns first.
        final HashMap<String, TableInfo.Column> _columnsTblAppraisalMaster = new HashMap<String, TableInfo.Column>(22);
        _columnsTblAppraisalMaster.put("appraisalID", new TableInfo.Column("appraisalID", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("empNo", new TableInfo.Column("empNo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("grade", new TableInfo.Column("grade", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("percentage", new TableInfo.Column("percentage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("obtained_score", new TableInfo.Column("obtained_score", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("yearID", new TableInfo.Column("yearID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("quaterID", new TableInfo.Column("quaterID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("periodName", new TableInfo.Column("periodName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("fromDate", new TableInfo.Column("fromDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("toDate", new TableInfo.Column("toDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("hodID", new TableInfo.Column("hodID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("departmentID", new TableInfo.Column("departmentID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("remarks", new TableInfo.Column("remarks", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("punctualityCounter", new TableInfo.Column("punctualityCounter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("attendanceCounter", new TableInfo.Column("attendanceCounter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("synced_to_server", new TableInfo.Column("synced_to_server", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("temp1", new TableInfo.Column("temp1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("temp2", new TableInfo.Column("temp2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("temp3", new TableInfo.Column("temp3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("temp4", new TableInfo.Column("temp4", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("temp5", new TableInfo.Column("temp5", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTblAppraisalMaster.put("temp6", new TableInfo.Column("temp6", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblAppraisalMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblAppraisalMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblAppraisalMaster = new TableInfo("tbl_appraisal_master", _columnsTblAppraisalMaster, _foreignKeysTblAppraisalMaster, _indicesTblAppraisalMaster);
        final TableInfo _existingTblAppraisalMaster = TableInfo.read(db, "tbl_appraisal_master");
        if (!_infoTblAppraisalMaster.equals(_existingTblAppraisalMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_appraisal_master(com.valreza.cod.entity.AppraisalMaster).\n"
                  + " Expected:\n" + _infoTblAppraisalMaster + "\n"
                  + " Found:\n" + _existingTblAppraisalMaster);
        }
        // Reached only when both tables match exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "55555577895b0dd898e50e383dadd3e7", "55555577895b0dd898e50e383dadd3e7");
    // The file name comes from the builder's configuration; Room passes a null name for an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The configured factory builds the helper, so the builder chooses which SQLite layer is used,
    // not this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // With no FTS shadow tables and no views, both maps are empty and only the two base tables are
    // observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes made through Room to either named table notify observers of queries that read that
    // table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tbl_appraisal_detail","tbl_appraisal_master");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the deletes, checkpoint and VACUUM below can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction: either both tables are emptied, or, if one delete
      // fails, the rollback leaves both as they were.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tbl_appraisal_detail`");
      _db.execSQL("DELETE FROM `tbl_appraisal_master`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, even after a failed delete. It copies pending WAL pages into the main
      // file before VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the connection is still in
      // one, for example when clearAllTables is called inside an outer transaction.
      if (!_db.inTransaction()) {
        // Rebuilds the file so the space freed by the deletes is returned.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation needs, which Room checks
    // against the converters given to the builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AppraisalDetailDao.class, AppraisalDetailDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AppraisalMasterDao.class, AppraisalMasterDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so both this spec set and the migration list below are
    // empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public AppraisalDetailDao appraisalDetailDao() {
    // The fast path takes no lock once the DAO exists. The second null check inside the lock stops
    // two threads that both saw null from creating two instances.
    if (_appraisalDetailDao != null) {
      return _appraisalDetailDao;
    } else {
      synchronized(this) {
        if(_appraisalDetailDao == null) {
          // Constructed with this database instance.
          _appraisalDetailDao = new AppraisalDetailDao_Impl(this);
        }
        return _appraisalDetailDao;
      }
    }
  }

  @Override
  public AppraisalMasterDao appraisalMasterDao() {
    // Uses the same double-checked locking as appraisalDetailDao. Both getters lock on this
    // database, so creating one DAO briefly blocks creating the other.
    if (_appraisalMasterDao != null) {
      return _appraisalMasterDao;
    } else {
      synchronized(this) {
        if(_appraisalMasterDao == null) {
          _appraisalMasterDao = new AppraisalMasterDao_Impl(this);
        }
        return _appraisalMasterDao;
      }
    }
  }
}
