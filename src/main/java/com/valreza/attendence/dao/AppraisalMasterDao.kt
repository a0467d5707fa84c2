/*
 * Room data-access interface for tbl_appraisal_master, where each appraisal is found by employee
 * number, year id and quarter id and carries a sync_to_server flag that callers query and set to
 * track upload state.
 */
package com.valreza.attendence.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valreza.cod.entity.AppraisalMaster

@Dao
interface AppraisalMasterDao {

    /**
     * Returns the SQLite rowid of the new row; with REPLACE, a row with a clashing key is deleted
     * first and the new one takes its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAppraisal(appraisalMaster: AppraisalMaster): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateAppraisalMaster(appraisalMaster: AppraisalMaster)

    /**
     * Changes only the sync flag of one appraisal, leaving the rest of the row as it is.
     */
    @Query("UPDATE tbl_appraisal_master SET sync_to_server = :isSynced WHERE appraisal_id= :appraisal_id")
    fun updateAppraisalSyncState(isSynced: Boolean, appraisal_id: Int)

    @Query("DELETE FROM tbl_appraisal_master WHERE appraisal_id= :appraisal_id")
    fun deleteAppraisalNow(appraisal_id: Int)


    /**
     * Null when that employee has no appraisal for the given year and quarter; if several rows
     * match, Room returns the first.
     */
    @Query("SELECT * FROM tbl_appraisal_master WHERE empNo= :empNo AND year_ID= :year_ID AND quater_ID= :quater_ID")
    fun getAppraisal(empNo: Int, year_ID: Int, quater_ID: Int): AppraisalMaster?

    @Query("SELECT * FROM tbl_appraisal_master WHERE empNo= :empNo ORDER BY quater_ID DESC LIMIT 1")
    fun getAppraisalByEmpNoNumber(empNo: Int): AppraisalMaster?


    @Query("SELECT * FROM tbl_appraisal_master WHERE sync_to_server= :isTrue")
    fun getAppraisalList(isTrue: Boolean): List<AppraisalMaster>?

    @Query("SELECT * FROM tbl_appraisal_master")
    fun getAllAppraisalList(): List<AppraisalMaster>?

    @Query("Select Count(*) FROM tbl_appraisal_master")
    fun getCount(): Int

    /**
     * Empties the whole master table whatever each row's sync state.
     */
    @Query("DELETE FROM tbl_appraisal_master")
    fun deleteAllAppraisalMasters()

    @Delete
    fun deleteAppraisalMaster(appraisalMaster: AppraisalMaster)
}
