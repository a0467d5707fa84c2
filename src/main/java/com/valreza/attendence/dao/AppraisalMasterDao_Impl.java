/*
 * Maps AppraisalMaster objects to and from rows of tbl_appraisal_master in a Room database. Writes
 * go through three entity adapters (insert-or-replace, delete by key, full-row update) and three
 * shared prepared statements (clear the table, set the sync flag, delete by id). Each write runs
 * in its own transaction, which is marked successful only after the statement returns and is ended
 * in a finally block. Reads bind their arguments into a pooled RoomSQLiteQuery, look up column
 * indexes by name, and rebuild each row field by field through the 22-argument AppraisalMaster
 * constructor, then close the cursor and release the query in finally. The synced_to_server flag
 * is stored as 1 or 0; getAppraisalList filters on it and updateAppraisalSyncState changes it, so
 * together they let callers find rows and mark them.
 */
package com.valreza.attendence.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valreza.cod.entity.AppraisalMaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every public method wraps its own work in a transaction or a single cursor. Callers therefore
 * need no setup beyond building the instance once with the database it should use.
 */
public final class AppraisalMasterDao_Impl implements AppraisalMasterDao {
  /**
   * The single database that all adapters, shared statements and queries run against; the write
   * methods begin and end transactions on it directly.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole AppraisalMaster as one row using INSERT OR REPLACE; only insertAppraisal uses
   * it.
   */
  private final EntityInsertionAdapter<AppraisalMaster> __insertionAdapterOfAppraisalMaster;

  /**
   * Deletes the row whose appraisalID equals the entity's; only deleteAppraisalMaster uses it, and
   * no other field of the entity is read.
   */
  private final EntityDeletionOrUpdateAdapter<AppraisalMaster> __deletionAdapterOfAppraisalMaster;

  /**
   * Rewrites all 22 columns of the row keyed by the entity's appraisalID; only
   * updateAppraisalMaster uses it.
   */
  private final EntityDeletionOrUpdateAdapter<AppraisalMaster> __updateAdapterOfAppraisalMaster;

  /**
   * Reusable statement with no placeholders that empties the table; used by
   * deleteAllAppraisalMasters.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStatement;

  /**
   * Reusable statement with two placeholders, the flag first and the id second; used by
   * updateAppraisalSyncState.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncState;

  /**
   * Reusable statement that deletes by a bare int id, so callers need no entity object; used by
   * deleteAppraisalNow.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteNow;

  /**
   * Builds every adapter and shared statement once against the given database. Room compiles each
   * SQL string when it is first acquired and then reuses it, so nothing touches the database
   * during construction.
   */
  public AppraisalMasterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppraisalMaster = new EntityInsertionAdapter<AppraisalMaster>(__db) {
      // The column list fixes the placeholder order that bind must follow. Adding, removing or
      // reordering a column means changing both this string and every bind position after it.
      @Override
      public String createQuery() {
        // OR REPLACE means that when the new row clashes with an existing one on a unique or
        // primary key, SQLite deletes the old row and inserts this one. Inserting an entity whose
        // appraisalID already exists therefore overwrites that row rather than throwing.
        return "INSERT OR REPLACE INTO `tbl_appraisal_master` (`appraisalID`,`empNo`,`grade`,`percentage`,`obtained_score`,`yearID`,`quaterID`,`periodName`,`fromDate`,`toDate`,`hodID`,`departmentID`,`remarks`,`punctualityCounter`,`attendanceCounter`,`synced_to_server`,`temp1`,`temp2`,`temp3`,`temp4`,`temp5`,`temp6`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 22 placeholders in column-list order, using 1-based positions: appraisalID is 1,
      // synced_to_server is 16 and temp6 is 22. Nullable Integer and String properties bind SQL
      // NULL when null; int and boolean properties are always bound as numbers.
      @Override
      public void bind(SupportSQLiteStatement stmt, AppraisalMaster value) {
        // appraisalID is a nullable Integer, which makes it the only numeric column that can be
        // bound as NULL here.
        if (value.getAppraisalID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getAppraisalID());
        }
        // empNo, percentage, obtained_score, yearID, quaterID and the two counters come from
        // primitive ints, so they have no null branch.
        stmt.bindLong(2, value.getEmpNo());
        if (value.getGrade() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGrade());
        }
        stmt.bindLong(4, value.getPercentage());
        stmt.bindLong(5, value.getObtained_score());
        stmt.bindLong(6, value.getYearID());
        stmt.bindLong(7, value.getQuaterID());
        if (value.getPeriodName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPeriodName());
        }
        if (value.getFromDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFromDate());
        }
        if (value.getToDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getToDate());
        }
        if (value.getHodID() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHodID());
        }
        if (value.getDepartmentID() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDepartmentID());
        }
        if (value.getRemarks() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRemarks());
        }
        stmt.bindLong(14, value.getPunctualityCounter());
        stmt.bindLong(15, value.getAttendanceCounter());
        // Booleans are stored as integers, true as 1 and false as 0. The read methods turn any
        // nonzero value back into true.
        final int _tmp = value.getSynced_to_server() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        if (value.getTemp1() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTemp1());
        }
        if (value.getTemp2() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTemp2());
        }
        if (value.getTemp3() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTemp3());
        }
        if (value.getTemp4() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getTemp4());
        }
        if (value.getTemp5() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getTemp5());
        }
        if (value.getTemp6() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getTemp6());
        }
      }
    };
    // Delete adapter: it binds only the key, so two entities with the same appraisalID but
    // different other fields delete the same row.
    this.__deletionAdapterOfAppraisalMaster = new EntityDeletionOrUpdateAdapter<AppraisalMaster>(__db) {
      @Override
      public String createQuery() {
        // A null appraisalID binds NULL, and in SQL `= NULL` is never true, so such an entity
        // deletes no row at all.
        return "DELETE FROM `tbl_appraisal_master` WHERE `appraisalID` = ?";
      }

      // Binds just one placeholder, the key, at position 1.
      @Override
      public void bind(SupportSQLiteStatement stmt, AppraisalMaster value) {
        if (value.getAppraisalID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getAppraisalID());
        }
      }
    };
    // Update adapter: it binds the full row plus the key a second time for the WHERE clause, 23
    // placeholders in all.
    this.__updateAdapterOfAppraisalMaster = new EntityDeletionOrUpdateAdapter<AppraisalMaster>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement on a constraint violation and the error surfaces as an
        // exception, which the surrounding transaction then rolls back. SET appraisalID and WHERE
        // appraisalID receive the same value, so this path can never change a row's key.
        return "UPDATE OR ABORT `tbl_appraisal_master` SET `appraisalID` = ?,`empNo` = ?,`grade` = ?,`percentage` = ?,`obtained_score` = ?,`yearID` = ?,`quaterID` = ?,`periodName` = ?,`fromDate` = ?,`toDate` = ?,`hodID` = ?,`departmentID` = ?,`remarks` = ?,`punctualityCounter` = ?,`attendanceCounter` = ?,`synced_to_server` = ?,`temp1` = ?,`temp2` = ?,`temp3` = ?,`temp4` = ?,`temp5` = ?,`temp6` = ? WHERE `appraisalID` = ?";
      }

      // Positions 1 to 22 follow the same order as the insert adapter; position 23 is the WHERE
      // key.
      @Override
      public void bind(SupportSQLiteStatement stmt, AppraisalMaster value) {
        if (value.getAppraisalID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getAppraisalID());
        }
        stmt.bindLong(2, value.getEmpNo());
        if (value.getGrade() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGrade());
        }
        stmt.bindLong(4, value.getPercentage());
        stmt.bindLong(5, value.getObtained_score());
        stmt.bindLong(6, value.getYearID());
        stmt.bindLong(7, value.getQuaterID());
        if (value.getPeriodName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPeriodName());
        }
        if (value.getFromDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFromDate());
        }
        if (value.getToDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getToDate());
        }
        if (value.getHodID() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHodID());
        }
        if (value.getDepartmentID() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDepartmentID());
        }
        if (value.getRemarks() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRemarks());
        }
        stmt.bindLong(14, value.getPunctualityCounter());
        stmt.bindLong(15, value.getAttendanceCounter());
        // Same 1/0 encoding as the insert adapter, so a row written by either path reads back
        // identically.
        final int _tmp = value.getSynced_to_server() ? 1 : 0;
        stmt.bindLong(16, _tmp);
        if (value.getTemp1() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTemp1());
        }
        if (value.getTemp2() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getTemp2());
        }
        if (value.getTemp3() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTemp3());
        }
        if (value.getTemp4() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getTemp4());
        }
        if (value.getTemp5() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getTemp5());
        }
        if (value.getTemp6() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getTemp6());
        }
        // The key is bound again for the WHERE clause. An entity with appraisalID 7 binds 7 at
        // positions 1 and 23, so row 7 is rewritten in place; if no row 7 exists, nothing is
        // written and nothing is inserted.
        if (value.getAppraisalID() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getAppraisalID());
        }
      }
    };
    // No WHERE clause, so every row is removed whatever its sync flag.
    this.__preparedStmtOfDeleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_appraisal_master";
        return _query;
      }
    };
    // Placeholder 1 is the 1/0 flag and placeholder 2 is the appraisalID; updateAppraisalSyncState
    // binds them in that order.
    this.__preparedStmtOfUpdateSyncState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tbl_appraisal_master SET synced_to_server=? WHERE appraisalID = ?";
        return _query;
      }
    };
    // Same SQL as the delete adapter, but it takes a plain int id. Because the id can never be
    // null here, the `= NULL` case cannot arise.
    this.__preparedStmtOfDeleteNow = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_appraisal_master WHERE appraisalID = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one row inside its own transaction and returns the row id that the insert
   * reports.
   */
  @Override
  public long insertAppraisal(final AppraisalMaster appraisalMaster) {
    // Room's check that rejects a blocking call made while a suspending transaction holds the
    // database; it runs before the transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the entity through the insertion adapter's bind, executes it, and
      // hands back the inserted row's id.
      long _result = __insertionAdapterOfAppraisalMaster.insertAndReturnId(appraisalMaster);
      // Reached only if the insert did not throw. Without this call, endTransaction would roll the
      // insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both success and failure: it commits if the transaction was marked successful and
      // rolls back otherwise.
      __db.endTransaction();
    }
  }

  /**
   * Deletes by the entity's appraisalID inside a transaction. The affected-row count from handle
   * is not returned, so deleting a row that does not exist simply does nothing.
   */
  @Override
  public void deleteAppraisalMaster(final AppraisalMaster appraisalMaster) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the key through the deletion adapter and executes the DELETE.
      __deletionAdapterOfAppraisalMaster.handle(appraisalMaster);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the stored row that has the entity's appraisalID. The row count from handle is
   * dropped, so callers cannot tell whether a row matched.
   */
  @Override
  public void updateAppraisalMaster(final AppraisalMaster appraisalMaster) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the 23-placeholder UPDATE through the update adapter's bind.
      __updateAdapterOfAppraisalMaster.handle(appraisalMaster);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table inside a transaction using the reusable shared statement.
   */
  @Override
  public void deleteAllAppraisalMasters() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in finally after
    // endTransaction. That way it goes back for reuse even when the DELETE throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, but that number is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing the statement lets the next call reuse the compiled statement instead of
      // preparing a new one.
      __preparedStmtOfDeleteAllStatement.release(_stmt);
    }
  }

  /**
   * Sets synced_to_server for one row by id without loading or rewriting the rest of the row.
   */
  @Override
  public void updateAppraisalSyncState(final boolean isSynced, final int appraisal_id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement keeps its bindings from use to use, so both placeholders are rebound on
    // every call before it runs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncState.acquire();
    int _argIndex = 1;
    // For example, isSynced true with appraisal_id 12 runs `SET synced_to_server=1 WHERE
    // appraisalID = 12`; false would store 0. If no row has id 12, nothing changes.
    final int _tmp = isSynced ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, appraisal_id);
    // The bindings are done before the transaction opens, so only the execution itself is inside
    // it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSyncState.release(_stmt);
    }
  }

  /**
   * Deletes the row with the given id inside its own transaction. An id that matches nothing
   * removes no rows and raises no error.
   */
  @Override
  public void deleteAppraisalNow(final int appraisal_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNow.acquire();
    int _argIndex = 1;
    // The single placeholder is the appraisalID.
    _stmt.bindLong(_argIndex, appraisal_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNow.release(_stmt);
    }
  }

  /**
   * Returns one row whose empNo matches, or null if none matches. Because the query has no ORDER
   * BY and only the first row is read, SQLite decides which row comes back when several share an
   * empNo.
   */
  @Override
  public AppraisalMaster getAppraisalByEmpNoNumber(final int empNo) {
    final String _sql = "SELECT * FROM tbl_appraisal_master WHERE empNo == ?";
    // Takes a pooled query object sized for one argument. It must be released in finally so the
    // pool gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // empNo is bound as a long from the int argument, matching how bind stores it.
    _statement.bindLong(_argIndex, empNo);
    // The suspending-transaction check runs after binding but before the cursor opens.
    __db.assertNotSuspendingTransaction();
    // Runs the query directly, without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name because SELECT * does not promise an order. A
      // missing column throws here, before any row is read.
      final int _cursorIndexOfAppraisalID = CursorUtil.getColumnIndexOrThrow(_cursor, "appraisalID");
      final int _cursorIndexOfEmpNo = CursorUtil.getColumnIndexOrThrow(_cursor, "empNo");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
      final int _cursorIndexOfObtainedScore = CursorUtil.getColumnIndexOrThrow(_cursor, "obtained_score");
      final int _cursorIndexOfYearID = CursorUtil.getColumnIndexOrThrow(_cursor, "yearID");
      final int _cursorIndexOfQuaterID = CursorUtil.getColumnIndexOrThrow(_cursor, "quaterID");
      final int _cursorIndexOfPeriodName = CursorUtil.getColumnIndexOrThrow(_cursor, "periodName");
      final int _cursorIndexOfFromDate = CursorUtil.getColumnIndexOrThrow(_cursor, "fromDate");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "toDate");
      final int _cursorIndexOfHodID = CursorUtil.getColumnIndexOrThrow(_cursor, "hodID");
      final int _cursorIndexOfDepartmentID = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentID");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfPunctualityCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "punctualityCounter");
      final int _cursorIndexOfAttendanceCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "attendanceCounter");
      final int _cursorIndexOfSyncedToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_to_server");
      final int _cursorIndexOfTemp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp1");
      final int _cursorIndexOfTemp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp2");
      final int _cursorIndexOfTemp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp3");
      final int _cursorIndexOfTemp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp4");
      final int _cursorIndexOfTemp5 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp5");
      final int _cursorIndexOfTemp6 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp6");
      final AppraisalMaster _result;
      // moveToFirst returns false on an empty result, and that is the only path that yields null.
      if (_cursor.moveToFirst()) {
        final Integer _tmpAppraisalID;
        // Nullable columns are checked with isNull first, so SQL NULL becomes Java null rather
        // than a default number.
        if (_cursor.isNull(_cursorIndexOfAppraisalID)) {
          _tmpAppraisalID = null;
        } else {
          _tmpAppraisalID = _cursor.getInt(_cursorIndexOfAppraisalID);
        }
        final int _tmpEmpNo;
        // Primitive int columns are read with getInt and no null check, since the entity holds
        // them as non-null ints.
        _tmpEmpNo = _cursor.getInt(_cursorIndexOfEmpNo);
        final String _tmpGrade;
        if (_cursor.isNull(_cursorIndexOfGrade)) {
          _tmpGrade = null;
        } else {
          _tmpGrade = _cursor.getString(_cursorIndexOfGrade);
        }
        final int _tmpPercentage;
        _tmpPercentage = _cursor.getInt(_cursorIndexOfPercentage);
        final int _tmpObtained_score;
        _tmpObtained_score = _cursor.getInt(_cursorIndexOfObtainedScore);
        final int _tmpYearID;
        _tmpYearID = _cursor.getInt(_cursorIndexOfYearID);
        final int _tmpQuaterID;
        _tmpQuaterID = _cursor.getInt(_cursorIndexOfQuaterID);
        final String _tmpPeriodName;
        if (_cursor.isNull(_cursorIndexOfPeriodName)) {
          _tmpPeriodName = null;
        } else {
          _tmpPeriodName = _cursor.getString(_cursorIndexOfPeriodName);
        }
        final String _tmpFromDate;
        if (_cursor.isNull(_cursorIndexOfFromDate)) {
          _tmpFromDate = null;
        } else {
          _tmpFromDate = _cursor.getString(_cursorIndexOfFromDate);
        }
        final String _tmpToDate;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmpToDate = null;
        } else {
          _tmpToDate = _cursor.getString(_cursorIndexOfToDate);
        }
        final String _tmpHodID;
        if (_cursor.isNull(_cursorIndexOfHodID)) {
          _tmpHodID = null;
        } else {
          _tmpHodID = _cursor.getString(_cursorIndexOfHodID);
        }
        final String _tmpDepartmentID;
        if (_cursor.isNull(_cursorIndexOfDepartmentID)) {
          _tmpDepartmentID = null;
        } else {
          _tmpDepartmentID = _cursor.getString(_cursorIndexOfDepartmentID);
        }
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        final int _tmpPunctualityCounter;
        _tmpPunctualityCounter = _cursor.getInt(_cursorIndexOfPunctualityCounter);
        final int _tmpAttendanceCounter;
        _tmpAttendanceCounter = _cursor.getInt(_cursorIndexOfAttendanceCounter);
        final boolean _tmpSynced_to_server;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSyncedToServer);
        // Any nonzero stored value becomes true; only 0 becomes false.
        _tmpSynced_to_server = _tmp != 0;
        final String _tmpTemp1;
        if (_cursor.isNull(_cursorIndexOfTemp1)) {
          _tmpTemp1 = null;
        } else {
          _tmpTemp1 = _cursor.getString(_cursorIndexOfTemp1);
        }
        final String _tmpTemp2;
        if (_cursor.isNull(_cursorIndexOfTemp2)) {
          _tmpTemp2 = null;
        } else {
          _tmpTemp2 = _cursor.getString(_cursorIndexOfTemp2);
        }
        final String _tmpTemp3;
        if (_cursor.isNull(_cursorIndexOfTemp3)) {
          _tmpTemp3 = null;
        } else {
          _tmpTemp3 = _cursor.getString(_cursorIndexOfTemp3);
        }
        final String _tmpTemp4;
        if (_cursor.isNull(_cursorIndexOfTemp4)) {
          _tmpTemp4 = null;
        } else {
          _tmpTemp4 = _cursor.getString(_cursorIndexOfTemp4);
        }
        final String _tmpTemp5;
        if (_cursor.isNull(_cursorIndexOfTemp5)) {
          _tmpTemp5 = null;
        } else {
          _tmpTemp5 = _cursor.getString(_cursorIndexOfTemp5);
        }
        final String _tmpTemp6;
        if (_cursor.isNull(_cursorIndexOfTemp6)) {
          _tmpTemp6 = null;
        } else {
          _tmpTemp6 = _cursor.getString(_cursorIndexOfTemp6);
        }
        // The arguments must follow the constructor's parameter order, which matches the column
        // order used in bind.
        _result = new AppraisalMaster(_tmpAppraisalID,_tmpEmpNo,_tmpGrade,_tmpPercentage,_tmpObtained_score,_tmpYearID,_tmpQuaterID,_tmpPeriodName,_tmpFromDate,_tmpToDate,_tmpHodID,_tmpDepartmentID,_tmpRemarks,_tmpPunctualityCounter,_tmpAttendanceCounter,_tmpSynced_to_server,_tmpTemp1,_tmpTemp2,_tmpTemp3,_tmpTemp4,_tmpTemp5,_tmpTemp6);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both steps run even if mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row that matches all three of empNo, yearID and quaterID, or null. Each
   * argument is bound as a long in that order.
   */
  @Override
  public AppraisalMaster getAppraisal(final int empNo, final int year_ID, final int quater_ID) {
    // All three conditions are exact equalities joined by AND, so a row must match every one of
    // them to be returned.
    final String _sql = "SELECT * FROM tbl_appraisal_master WHERE empNo == ? AND  yearID == ? AND  quaterID == ?";
    // Sized for three arguments; the positions 1 to 3 bound below must match the order of the ?
    // marks in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, empNo);
    _argIndex = 2;
    _statement.bindLong(_argIndex, year_ID);
    _argIndex = 3;
    _statement.bindLong(_argIndex, quater_ID);
    __db.assertNotSuspendingTransaction();
    // The cursor holds every matching row, but only the first is turned into an entity.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppraisalID = CursorUtil.getColumnIndexOrThrow(_cursor, "appraisalID");
      final int _cursorIndexOfEmpNo = CursorUtil.getColumnIndexOrThrow(_cursor, "empNo");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
      final int _cursorIndexOfObtainedScore = CursorUtil.getColumnIndexOrThrow(_cursor, "obtained_score");
      final int _cursorIndexOfYearID = CursorUtil.getColumnIndexOrThrow(_cursor, "yearID");
      final int _cursorIndexOfQuaterID = CursorUtil.getColumnIndexOrThrow(_cursor, "quaterID");
      final int _cursorIndexOfPeriodName = CursorUtil.getColumnIndexOrThrow(_cursor, "periodName");
      final int _cursorIndexOfFromDate = CursorUtil.getColumnIndexOrThrow(_cursor, "fromDate");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "toDate");
      final int _cursorIndexOfHodID = CursorUtil.getColumnIndexOrThrow(_cursor, "hodID");
      final int _cursorIndexOfDepartmentID = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentID");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfPunctualityCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "punctualityCounter");
      final int _cursorIndexOfAttendanceCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "attendanceCounter");
      final int _cursorIndexOfSyncedToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_to_server");
      final int _cursorIndexOfTemp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp1");
      final int _cursorIndexOfTemp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp2");
      final int _cursorIndexOfTemp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp3");
      final int _cursorIndexOfTemp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp4");
      final int _cursorIndexOfTemp5 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp5");
      final int _cursorIndexOfTemp6 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp6");
      final AppraisalMaster _result;
      // If several rows share the same employee, year and quarter, only the first one in SQLite's
      // order is mapped and returned.
      if (_cursor.moveToFirst()) {
        final Integer _tmpAppraisalID;
        if (_cursor.isNull(_cursorIndexOfAppraisalID)) {
          _tmpAppraisalID = null;
        } else {
          _tmpAppraisalID = _cursor.getInt(_cursorIndexOfAppraisalID);
        }
        final int _tmpEmpNo;
        _tmpEmpNo = _cursor.getInt(_cursorIndexOfEmpNo);
        final String _tmpGrade;
        if (_cursor.isNull(_cursorIndexOfGrade)) {
          _tmpGrade = null;
        } else {
          _tmpGrade = _cursor.getString(_cursorIndexOfGrade);
        }
        final int _tmpPercentage;
        _tmpPercentage = _cursor.getInt(_cursorIndexOfPercentage);
        final int _tmpObtained_score;
        _tmpObtained_score = _cursor.getInt(_cursorIndexOfObtainedScore);
        final int _tmpYearID;
        _tmpYearID = _cursor.getInt(_cursorIndexOfYearID);
        final int _tmpQuaterID;
        _tmpQuaterID = _cursor.getInt(_cursorIndexOfQuaterID);
        final String _tmpPeriodName;
        if (_cursor.isNull(_cursorIndexOfPeriodName)) {
          _tmpPeriodName = null;
        } else {
          _tmpPeriodName = _cursor.getString(_cursorIndexOfPeriodName);
        }
        final String _tmpFromDate;
        if (_cursor.isNull(_cursorIndexOfFromDate)) {
          _tmpFromDate = null;
        } else {
          _tmpFromDate = _cursor.getString(_cursorIndexOfFromDate);
        }
        final String _tmpToDate;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmpToDate = null;
        } else {
          _tmpToDate = _cursor.getString(_cursorIndexOfToDate);
        }
        final String _tmpHodID;
        if (_cursor.isNull(_cursorIndexOfHodID)) {
          _tmpHodID = null;
        } else {
          _tmpHodID = _cursor.getString(_cursorIndexOfHodID);
        }
        final String _tmpDepartmentID;
        if (_cursor.isNull(_cursorIndexOfDepartmentID)) {
          _tmpDepartmentID = null;
        } else {
          _tmpDepartmentID = _cursor.getString(_cursorIndexOfDepartmentID);
        }
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        final int _tmpPunctualityCounter;
        _tmpPunctualityCounter = _cursor.getInt(_cursorIndexOfPunctualityCounter);
        final int _tmpAttendanceCounter;
        _tmpAttendanceCounter = _cursor.getInt(_cursorIndexOfAttendanceCounter);
        final boolean _tmpSynced_to_server;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSyncedToServer);
        // Decodes the flag the same way as getAppraisalByEmpNoNumber: zero is false and anything
        // else is true.
        _tmpSynced_to_server = _tmp != 0;
        final String _tmpTemp1;
        if (_cursor.isNull(_cursorIndexOfTemp1)) {
          _tmpTemp1 = null;
        } else {
          _tmpTemp1 = _cursor.getString(_cursorIndexOfTemp1);
        }
        final String _tmpTemp2;
        if (_cursor.isNull(_cursorIndexOfTemp2)) {
          _tmpTemp2 = null;
        } else {
          _tmpTemp2 = _cursor.getString(_cursorIndexOfTemp2);
        }
        final String _tmpTemp3;
        if (_cursor.isNull(_cursorIndexOfTemp3)) {
          _tmpTemp3 = null;
        } else {
          _tmpTemp3 = _cursor.getString(_cursorIndexOfTemp3);
        }
        final String _tmpTemp4;
        if (_cursor.isNull(_cursorIndexOfTemp4)) {
          _tmpTemp4 = null;
        } else {
          _tmpTemp4 = _cursor.getString(_cursorIndexOfTemp4);
        }
        final String _tmpTemp5;
        if (_cursor.isNull(_cursorIndexOfTemp5)) {
          _tmpTemp5 = null;
        } else {
          _tmpTemp5 = _cursor.getString(_cursorIndexOfTemp5);
        }
        final String _tmpTemp6;
        if (_cursor.isNull(_cursorIndexOfTemp6)) {
          _tmpTemp6 = null;
        } else {
          _tmpTemp6 = _cursor.getString(_cursorIndexOfTemp6);
        }
        // Built from the first matching row only, using the same field order as the insert
        // adapter's bind.
        _result = new AppraisalMaster(_tmpAppraisalID,_tmpEmpNo,_tmpGrade,_tmpPercentage,_tmpObtained_score,_tmpYearID,_tmpQuaterID,_tmpPeriodName,_tmpFromDate,_tmpToDate,_tmpHodID,_tmpDepartmentID,_tmpRemarks,_tmpPunctualityCounter,_tmpAttendanceCounter,_tmpSynced_to_server,_tmpTemp1,_tmpTemp2,_tmpTemp3,_tmpTemp4,_tmpTemp5,_tmpTemp6);
      } else {
        // Null is how callers learn that no row matched the three keys.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row whose synced_to_server equals the flag as 1 or 0. The list is empty, never
   * null, when nothing matches.
   */
  @Override
  public List<AppraisalMaster> getAppraisalList(final boolean isTrue) {
    final String _sql = "SELECT * FROM tbl_appraisal_master WHERE synced_to_server == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The filter compares against exactly 1 or 0. A stored flag such as 2 would read back as true
    // in the mappers, yet it matches neither argument here.
    final int _tmp = isTrue ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    // The cursor is read in full inside this method and closed before returning, so the returned
    // list does not depend on it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppraisalID = CursorUtil.getColumnIndexOrThrow(_cursor, "appraisalID");
      final int _cursorIndexOfEmpNo = CursorUtil.getColumnIndexOrThrow(_cursor, "empNo");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
      final int _cursorIndexOfObtainedScore = CursorUtil.getColumnIndexOrThrow(_cursor, "obtained_score");
      final int _cursorIndexOfYearID = CursorUtil.getColumnIndexOrThrow(_cursor, "yearID");
      final int _cursorIndexOfQuaterID = CursorUtil.getColumnIndexOrThrow(_cursor, "quaterID");
      final int _cursorIndexOfPeriodName = CursorUtil.getColumnIndexOrThrow(_cursor, "periodName");
      final int _cursorIndexOfFromDate = CursorUtil.getColumnIndexOrThrow(_cursor, "fromDate");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "toDate");
      final int _cursorIndexOfHodID = CursorUtil.getColumnIndexOrThrow(_cursor, "hodID");
      final int _cursorIndexOfDepartmentID = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentID");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfPunctualityCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "punctualityCounter");
      final int _cursorIndexOfAttendanceCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "attendanceCounter");
      final int _cursorIndexOfSyncedToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_to_server");
      final int _cursorIndexOfTemp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp1");
      final int _cursorIndexOfTemp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp2");
      final int _cursorIndexOfTemp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp3");
      final int _cursorIndexOfTemp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp4");
      final int _cursorIndexOfTemp5 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp5");
      final int _cursorIndexOfTemp6 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp6");
      // The list is pre-sized to the cursor's row count so adding entries never has to grow it.
      final List<AppraisalMaster> _result = new ArrayList<AppraisalMaster>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once; an
      // empty cursor leaves the list empty.
      while (_cursor.moveToNext()) {
        final AppraisalMaster _item;
        final Integer _tmpAppraisalID;
        if (_cursor.isNull(_cursorIndexOfAppraisalID)) {
          _tmpAppraisalID = null;
        } else {
          _tmpAppraisalID = _cursor.getInt(_cursorIndexOfAppraisalID);
        }
        final int _tmpEmpNo;
        _tmpEmpNo = _cursor.getInt(_cursorIndexOfEmpNo);
        final String _tmpGrade;
        if (_cursor.isNull(_cursorIndexOfGrade)) {
          _tmpGrade = null;
        } else {
          _tmpGrade = _cursor.getString(_cursorIndexOfGrade);
        }
        final int _tmpPercentage;
        _tmpPercentage = _cursor.getInt(_cursorIndexOfPercentage);
        final int _tmpObtained_score;
        _tmpObtained_score = _cursor.getInt(_cursorIndexOfObtainedScore);
        final int _tmpYearID;
        _tmpYearID = _cursor.getInt(_cursorIndexOfYearID);
        final int _tmpQuaterID;
        _tmpQuaterID = _cursor.getInt(_cursorIndexOfQuaterID);
        final String _tmpPeriodName;
        if (_cursor.isNull(_cursorIndexOfPeriodName)) {
          _tmpPeriodName = null;
        } else {
          _tmpPeriodName = _cursor.getString(_cursorIndexOfPeriodName);
        }
        final String _tmpFromDate;
        if (_cursor.isNull(_cursorIndexOfFromDate)) {
          _tmpFromDate = null;
        } else {
          _tmpFromDate = _cursor.getString(_cursorIndexOfFromDate);
        }
        final String _tmpToDate;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmpToDate = null;
        } else {
          _tmpToDate = _cursor.getString(_cursorIndexOfToDate);
        }
        final String _tmpHodID;
        if (_cursor.isNull(_cursorIndexOfHodID)) {
          _tmpHodID = null;
        } else {
          _tmpHodID = _cursor.getString(_cursorIndexOfHodID);
        }
        final String _tmpDepartmentID;
        if (_cursor.isNull(_cursorIndexOfDepartmentID)) {
          _tmpDepartmentID = null;
        } else {
          _tmpDepartmentID = _cursor.getString(_cursorIndexOfDepartmentID);
        }
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        final int _tmpPunctualityCounter;
        _tmpPunctualityCounter = _cursor.getInt(_cursorIndexOfPunctualityCounter);
        final int _tmpAttendanceCounter;
        _tmpAttendanceCounter = _cursor.getInt(_cursorIndexOfAttendanceCounter);
        final boolean _tmpSynced_to_server;
        // Named _tmp_1 because _tmp already holds the bound argument in this method's scope.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSyncedToServer);
        _tmpSynced_to_server = _tmp_1 != 0;
        final String _tmpTemp1;
        if (_cursor.isNull(_cursorIndexOfTemp1)) {
          _tmpTemp1 = null;
        } else {
          _tmpTemp1 = _cursor.getString(_cursorIndexOfTemp1);
        }
        final String _tmpTemp2;
        if (_cursor.isNull(_cursorIndexOfTemp2)) {
          _tmpTemp2 = null;
        } else {
          _tmpTemp2 = _cursor.getString(_cursorIndexOfTemp2);
        }
        final String _tmpTemp3;
        if (_cursor.isNull(_cursorIndexOfTemp3)) {
          _tmpTemp3 = null;
        } else {
          _tmpTemp3 = _cursor.getString(_cursorIndexOfTemp3);
        }
        final String _tmpTemp4;
        if (_cursor.isNull(_cursorIndexOfTemp4)) {
          _tmpTemp4 = null;
        } else {
          _tmpTemp4 = _cursor.getString(_cursorIndexOfTemp4);
        }
        final String _tmpTemp5;
        if (_cursor.isNull(_cursorIndexOfTemp5)) {
          _tmpTemp5 = null;
        } else {
          _tmpTemp5 = _cursor.getString(_cursorIndexOfTemp5);
        }
        final String _tmpTemp6;
        if (_cursor.isNull(_cursorIndexOfTemp6)) {
          _tmpTemp6 = null;
        } else {
          _tmpTemp6 = _cursor.getString(_cursorIndexOfTemp6);
        }
        // A new entity is built for each row; no instance is reused across iterations.
        _item = new AppraisalMaster(_tmpAppraisalID,_tmpEmpNo,_tmpGrade,_tmpPercentage,_tmpObtained_score,_tmpYearID,_tmpQuaterID,_tmpPeriodName,_tmpFromDate,_tmpToDate,_tmpHodID,_tmpDepartmentID,_tmpRemarks,_tmpPunctualityCounter,_tmpAttendanceCounter,_tmpSynced_to_server,_tmpTemp1,_tmpTemp2,_tmpTemp3,_tmpTemp4,_tmpTemp5,_tmpTemp6);
        // Rows are added in the order SQLite returns them, which is unspecified because there is
        // no ORDER BY.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row in the table, synced or not, as a new list. The list is empty when the table
   * is empty.
   */
  @Override
  public List<AppraisalMaster> getAllAppraisalList() {
    final String _sql = "SELECT * FROM tbl_appraisal_master";
    // Zero arguments, because the query has no placeholders to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppraisalID = CursorUtil.getColumnIndexOrThrow(_cursor, "appraisalID");
      final int _cursorIndexOfEmpNo = CursorUtil.getColumnIndexOrThrow(_cursor, "empNo");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
      final int _cursorIndexOfObtainedScore = CursorUtil.getColumnIndexOrThrow(_cursor, "obtained_score");
      final int _cursorIndexOfYearID = CursorUtil.getColumnIndexOrThrow(_cursor, "yearID");
      final int _cursorIndexOfQuaterID = CursorUtil.getColumnIndexOrThrow(_cursor, "quaterID");
      final int _cursorIndexOfPeriodName = CursorUtil.getColumnIndexOrThrow(_cursor, "periodName");
      final int _cursorIndexOfFromDate = CursorUtil.getColumnIndexOrThrow(_cursor, "fromDate");
      final int _cursorIndexOfToDate = CursorUtil.getColumnIndexOrThrow(_cursor, "toDate");
      final int _cursorIndexOfHodID = CursorUtil.getColumnIndexOrThrow(_cursor, "hodID");
      final int _cursorIndexOfDepartmentID = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentID");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfPunctualityCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "punctualityCounter");
      final int _cursorIndexOfAttendanceCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "attendanceCounter");
      final int _cursorIndexOfSyncedToServer = CursorUtil.getColumnIndexOrThrow(_cursor, "synced_to_server");
      final int _cursorIndexOfTemp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp1");
      final int _cursorIndexOfTemp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp2");
      final int _cursorIndexOfTemp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp3");
      final int _cursorIndexOfTemp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp4");
      final int _cursorIndexOfTemp5 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp5");
      final int _cursorIndexOfTemp6 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp6");
      // Pre-sized to the row count, as in getAppraisalList.
      final List<AppraisalMaster> _result = new ArrayList<AppraisalMaster>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AppraisalMaster _item;
        final Integer _tmpAppraisalID;
        if (_cursor.isNull(_cursorIndexOfAppraisalID)) {
          _tmpAppraisalID = null;
        } else {
          _tmpAppraisalID = _cursor.getInt(_cursorIndexOfAppraisalID);
        }
        final int _tmpEmpNo;
        _tmpEmpNo = _cursor.getInt(_cursorIndexOfEmpNo);
        final String _tmpGrade;
        if (_cursor.isNull(_cursorIndexOfGrade)) {
          _tmpGrade = null;
        } else {
          _tmpGrade = _cursor.getString(_cursorIndexOfGrade);
        }
        final int _tmpPercentage;
        _tmpPercentage = _cursor.getInt(_cursorIndexOfPercentage);
        final int _tmpObtained_score;
        _tmpObtained_score = _cursor.getInt(_cursorIndexOfObtainedScore);
        final int _tmpYearID;
        _tmpYearID = _cursor.getInt(_cursorIndexOfYearID);
        final int _tmpQuaterID;
        _tmpQuaterID = _cursor.getInt(_cursorIndexOfQuaterID);
        final String _tmpPeriodName;
        if (_cursor.isNull(_cursorIndexOfPeriodName)) {
          _tmpPeriodName = null;
        } else {
          _tmpPeriodName = _cursor.getString(_cursorIndexOfPeriodName);
        }
        final String _tmpFromDate;
        if (_cursor.isNull(_cursorIndexOfFromDate)) {
          _tmpFromDate = null;
        } else {
          _tmpFromDate = _cursor.getString(_cursorIndexOfFromDate);
        }
        final String _tmpToDate;
        if (_cursor.isNull(_cursorIndexOfToDate)) {
          _tmpToDate = null;
        } else {
          _tmpToDate = _cursor.getString(_cursorIndexOfToDate);
        }
        final String _tmpHodID;
        if (_cursor.isNull(_cursorIndexOfHodID)) {
          _tmpHodID = null;
        } else {
          _tmpHodID = _cursor.getString(_cursorIndexOfHodID);
        }
        final String _tmpDepartmentID;
        if (_cursor.isNull(_cursorIndexOfDepartmentID)) {
          _tmpDepartmentID = null;
        } else {
          _tmpDepartmentID = _cursor.getString(_cursorIndexOfDepartmentID);
        }
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        final int _tmpPunctualityCounter;
        _tmpPunctualityCounter = _cursor.getInt(_cursorIndexOfPunctualityCounter);
        final int _tmpAttendanceCounter;
        _tmpAttendanceCounter = _cursor.getInt(_cursorIndexOfAttendanceCounter);
        final boolean _tmpSynced_to_server;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSyncedToServer);
        // Uses the same nonzero-is-true decoding as every other read path.
        _tmpSynced_to_server = _tmp != 0;
        final String _tmpTemp1;
        if (_cursor.isNull(_cursorIndexOfTemp1)) {
          _tmpTemp1 = null;
        } else {
          _tmpTemp1 = _cursor.getString(_cursorIndexOfTemp1);
        }
        final String _tmpTemp2;
        if (_cursor.isNull(_cursorIndexOfTemp2)) {
          _tmpTemp2 = null;
        } else {
          _tmpTemp2 = _cursor.getString(_cursorIndexOfTemp2);
        }
        final String _tmpTemp3;
        if (_cursor.isNull(_cursorIndexOfTemp3)) {
          _tmpTemp3 = null;
        } else {
          _tmpTemp3 = _cursor.getString(_cursorIndexOfTemp3);
        }
        final String _tmpTemp4;
        if (_cursor.isNull(_cursorIndexOfTemp4)) {
          _tmpTemp4 = null;
        } else {
          _tmpTemp4 = _cursor.getString(_cursorIndexOfTemp4);
        }
        final String _tmpTemp5;
        if (_cursor.isNull(_cursorIndexOfTemp5)) {
          _tmpTemp5 = null;
        } else {
          _tmpTemp5 = _cursor.getString(_cursorIndexOfTemp5);
        }
        final String _tmpTemp6;
        if (_cursor.isNull(_cursorIndexOfTemp6)) {
          _tmpTemp6 = null;
        } else {
          _tmpTemp6 = _cursor.getString(_cursorIndexOfTemp6);
        }
        // Same mapping as the other read paths; a change to the entity's constructor must be made
        // in all four places.
        _item = new AppraisalMaster(_tmpAppraisalID,_tmpEmpNo,_tmpGrade,_tmpPercentage,_tmpObtained_score,_tmpYearID,_tmpQuaterID,_tmpPeriodName,_tmpFromDate,_tmpToDate,_tmpHodID,_tmpDepartmentID,_tmpRemarks,_tmpPunctualityCounter,_tmpAttendanceCounter,_tmpSynced_to_server,_tmpTemp1,_tmpTemp2,_tmpTemp3,_tmpTemp4,_tmpTemp5,_tmpTemp6);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the number of rows in the table, using COUNT(*) rather than loading any entities.
   */
  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM tbl_appraisal_master";
    // No arguments are bound; the pooled query is still released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always produces exactly one row, so the fallback to 0 only covers a cursor that
      // unexpectedly has no rows.
      if (_cursor.moveToFirst()) {
        // Column 0 is the only column the count query returns; an empty table gives 0.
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

  /**
   * Returns an empty list because this mapping stores only ints, strings and booleans as 0/1, so
   * no custom type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
