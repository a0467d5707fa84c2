/*
 * Stores and reads AppraisalDetail rows in the SQLite table tbl_appraisal_detail through a Room
 * database. The constructor builds four reusable statements: an insert-or-replace, a delete by
 * row_id, an update by row_id, and a delete of every row with one appraisalID. The write methods
 * run these inside a transaction on the shared RoomDatabase. The two read methods bind their
 * arguments into a pooled RoomSQLiteQuery, copy cursor rows into new AppraisalDetail objects
 * column by column, and always close the cursor and release the query in a finally block.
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

import com.valreza.cod.entity.AppraisalDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppraisalDetailDao_Impl implements AppraisalDetailDao {
  // Database shared by all adapters and methods below; each adapter is created against this
  // instance, so every statement it prepares runs on the same connection pool and transaction
  // state.
  private final RoomDatabase __db;

  // Writes with INSERT OR REPLACE, so an insert that conflicts with an existing row replaces that
  // row instead of raising an error.
  private final EntityInsertionAdapter<AppraisalDetail> __insertionAdapterOfAppraisalDetail;

  private final EntityDeletionOrUpdateAdapter<AppraisalDetail> __deletionAdapterOfAppraisalDetail;

  private final EntityDeletionOrUpdateAdapter<AppraisalDetail> __updateAdapterOfAppraisalDetail;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAppraisalDetailNow;

  public AppraisalDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppraisalDetail = new EntityInsertionAdapter<AppraisalDetail>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes used in bind: row_id is 1, the four int
        // columns are 2–5, and temp1 to temp5 are 6–10.
        return "INSERT OR REPLACE INTO `tbl_appraisal_detail` (`row_id`,`appraisalID`,`questionID`,`answerScore`,`autoScore`,`temp1`,`temp2`,`temp3`,`temp4`,`temp5`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppraisalDetail value) {
        // row_id is a nullable Integer, so a null value is bound as SQL NULL instead of being
        // unboxed, which would throw a NullPointerException.
        if (value.getRow_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRow_id());
        }
        // These four fields are primitive ints with no null case, so they are bound directly as
        // longs.
        stmt.bindLong(2, value.getAppraisalID());
        stmt.bindLong(3, value.getQuestionID());
        stmt.bindLong(4, value.getAnswerScore());
        stmt.bindLong(5, value.getAutoScore());
        // Each temp string may be null and is then stored as SQL NULL; the same pattern repeats
        // for temp2 to temp5.
        if (value.getTemp1() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTemp1());
        }
        if (value.getTemp2() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTemp2());
        }
        if (value.getTemp3() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTemp3());
        }
        if (value.getTemp4() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTemp4());
        }
        if (value.getTemp5() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTemp5());
        }
      }
    };
    // Deletion matches on row_id alone, so the other fields of the passed entity are ignored.
    this.__deletionAdapterOfAppraisalDetail = new EntityDeletionOrUpdateAdapter<AppraisalDetail>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tbl_appraisal_detail` WHERE `row_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppraisalDetail value) {
        // A null row_id binds NULL, and `row_id = NULL` is never true in SQL, so such an entity
        // deletes nothing.
        if (value.getRow_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRow_id());
        }
      }
    };
    // UPDATE OR ABORT makes a constraint violation abort the statement and throw, instead of
    // silently replacing or skipping rows.
    this.__updateAdapterOfAppraisalDetail = new EntityDeletionOrUpdateAdapter<AppraisalDetail>(__db) {
      @Override
      public String createQuery() {
        // row_id appears twice: once in SET at index 1 and once in WHERE at index 11. Both get the
        // same value, so the row keeps its key.
        return "UPDATE OR ABORT `tbl_appraisal_detail` SET `row_id` = ?,`appraisalID` = ?,`questionID` = ?,`answerScore` = ?,`autoScore` = ?,`temp1` = ?,`temp2` = ?,`temp3` = ?,`temp4` = ?,`temp5` = ? WHERE `row_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppraisalDetail value) {
        if (value.getRow_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRow_id());
        }
        stmt.bindLong(2, value.getAppraisalID());
        stmt.bindLong(3, value.getQuestionID());
        stmt.bindLong(4, value.getAnswerScore());
        stmt.bindLong(5, value.getAutoScore());
        if (value.getTemp1() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTemp1());
        }
        if (value.getTemp2() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTemp2());
        }
        if (value.getTemp3() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTemp3());
        }
        if (value.getTemp4() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTemp4());
        }
        if (value.getTemp5() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTemp5());
        }
        // Binds the WHERE key; a null row_id here matches no row, so the update changes nothing.
        if (value.getRow_id() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getRow_id());
        }
      }
    };
    // Compiled once and lent out through acquire/release, so each acquire must be paired with a
    // release.
    this.__preparedStmtOfDeleteAppraisalDetailNow = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tbl_appraisal_detail WHERE appraisalID = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertAppraisalDetail(final AppraisalDetail appraisalDetail) {
    // Room guard that throws if this blocking call is made while a suspending transaction is
    // active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the row just written.
      final long _result = __insertionAdapterOfAppraisalDetail.insertAndReturnId(appraisalDetail);
      // Marking success before endTransaction commits the insert. If the insert throws, this line
      // is skipped and endTransaction in finally rolls the transaction back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAppraisalDetail(final AppraisalDetail appraisalDetail) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows were affected, but the count is discarded, so callers cannot
      // tell whether a row matched.
      __deletionAdapterOfAppraisalDetail.handle(appraisalDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAppraisalDetail(final AppraisalDetail appraisalDetail) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, the number of updated rows is not returned; an entity with no matching
      // row_id is a silent no-op.
      __updateAdapterOfAppraisalDetail.handle(appraisalDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAppraisalDetailNow(final int appraisal_id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction opens. The release in
    // finally runs after endTransaction, so the statement is handed back even when execution
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAppraisalDetailNow.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, appraisal_id);
    __db.beginTransaction();
    try {
      // Removes every row with this appraisalID; if none match, nothing changes and no error is
      // raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAppraisalDetailNow.release(_stmt);
    }
  }

  @Override
  public AppraisalDetail getDetailByAppraisalID(final int appraisal_ID, final int question_ID) {
    // In SQLite `==` behaves the same as `=`. There is no ORDER BY, so if several rows share the
    // pair, which one comes first is not defined.
    final String _sql = "SELECT * FROM tbl_appraisal_detail WHERE appraisalID == ? AND questionID == ?";
    // Takes a pooled query object with room for two arguments; the release in finally returns it
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appraisal_ID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, question_ID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looks up each column index by name once before reading rows. A missing column throws here
      // instead of the code reading the wrong data.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "row_id");
      final int _cursorIndexOfAppraisalID = CursorUtil.getColumnIndexOrThrow(_cursor, "appraisalID");
      final int _cursorIndexOfQuestionID = CursorUtil.getColumnIndexOrThrow(_cursor, "questionID");
      final int _cursorIndexOfAnswerScore = CursorUtil.getColumnIndexOrThrow(_cursor, "answerScore");
      final int _cursorIndexOfAutoScore = CursorUtil.getColumnIndexOrThrow(_cursor, "autoScore");
      final int _cursorIndexOfTemp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp1");
      final int _cursorIndexOfTemp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp2");
      final int _cursorIndexOfTemp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp3");
      final int _cursorIndexOfTemp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp4");
      final int _cursorIndexOfTemp5 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp5");
      final AppraisalDetail _result;
      // Only the first matching row is read. When nothing matches, the method returns null, so
      // callers must check for it.
      if(_cursor.moveToFirst()) {
        final Integer _tmpRow_id;
        if (_cursor.isNull(_cursorIndexOfRowId)) {
          _tmpRow_id = null;
        } else {
          _tmpRow_id = _cursor.getInt(_cursorIndexOfRowId);
        }
        final int _tmpAppraisalID;
        _tmpAppraisalID = _cursor.getInt(_cursorIndexOfAppraisalID);
        final int _tmpQuestionID;
        _tmpQuestionID = _cursor.getInt(_cursorIndexOfQuestionID);
        final int _tmpAnswerScore;
        _tmpAnswerScore = _cursor.getInt(_cursorIndexOfAnswerScore);
        final int _tmpAutoScore;
        _tmpAutoScore = _cursor.getInt(_cursorIndexOfAutoScore);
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
        // Arguments must follow the AppraisalDetail constructor order, which matches the table's
        // column order.
        _result = new AppraisalDetail(_tmpRow_id,_tmpAppraisalID,_tmpQuestionID,_tmpAnswerScore,_tmpAutoScore,_tmpTemp1,_tmpTemp2,_tmpTemp3,_tmpTemp4,_tmpTemp5);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released, and both happen even if
      // reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppraisalDetail> getAppraisalDetailList(final int appraisal_ID) {
    // Returns every row for the appraisal, in no guaranteed order; with no match the result is an
    // empty list, never null.
    final String _sql = "SELECT * FROM tbl_appraisal_detail WHERE appraisalID == ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appraisal_ID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "row_id");
      final int _cursorIndexOfAppraisalID = CursorUtil.getColumnIndexOrThrow(_cursor, "appraisalID");
      final int _cursorIndexOfQuestionID = CursorUtil.getColumnIndexOrThrow(_cursor, "questionID");
      final int _cursorIndexOfAnswerScore = CursorUtil.getColumnIndexOrThrow(_cursor, "answerScore");
      final int _cursorIndexOfAutoScore = CursorUtil.getColumnIndexOrThrow(_cursor, "autoScore");
      final int _cursorIndexOfTemp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp1");
      final int _cursorIndexOfTemp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp2");
      final int _cursorIndexOfTemp3 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp3");
      final int _cursorIndexOfTemp4 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp4");
      final int _cursorIndexOfTemp5 = CursorUtil.getColumnIndexOrThrow(_cursor, "temp5");
      // The ArrayList is presized with the cursor's row count, so adding the rows does not resize
      // it.
      final List<AppraisalDetail> _result = new ArrayList<AppraisalDetail>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // ends at false.
      while(_cursor.moveToNext()) {
        final AppraisalDetail _item;
        final Integer _tmpRow_id;
        if (_cursor.isNull(_cursorIndexOfRowId)) {
          _tmpRow_id = null;
        } else {
          _tmpRow_id = _cursor.getInt(_cursorIndexOfRowId);
        }
        final int _tmpAppraisalID;
        _tmpAppraisalID = _cursor.getInt(_cursorIndexOfAppraisalID);
        final int _tmpQuestionID;
        _tmpQuestionID = _cursor.getInt(_cursorIndexOfQuestionID);
        final int _tmpAnswerScore;
        _tmpAnswerScore = _cursor.getInt(_cursorIndexOfAnswerScore);
        final int _tmpAutoScore;
        _tmpAutoScore = _cursor.getInt(_cursorIndexOfAutoScore);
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
        _item = new AppraisalDetail(_tmpRow_id,_tmpAppraisalID,_tmpQuestionID,_tmpAnswerScore,_tmpAutoScore,_tmpTemp1,_tmpTemp2,_tmpTemp3,_tmpTemp4,_tmpTemp5);
        // Each iteration builds a new AppraisalDetail, so list items share no state with each
        // other.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, because every column maps to an int, an Integer or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
