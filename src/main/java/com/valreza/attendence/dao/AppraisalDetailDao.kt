/*
 * Room data-access interface for rows of tbl_appraisal_detail, each tied to an appraisal id and a
 * question id, with reads by appraisal or by appraisal plus question, and writes either per entity
 * or for a whole appraisal at once.
 */
package com.valreza.attendence.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valreza.cod.entity.AppraisalDetail

@Dao
interface AppraisalDetailDao {

    /**
     * Returns every detail row of one appraisal; Room gives an empty list rather than null when
     * nothing matches.
     */
    @Query("SELECT * FROM tbl_appraisal_detail WHERE appraisal_id= :appraisal_ID")
    fun getAppraisalDetailList(appraisal_ID: Int): List<AppraisalDetail>?

    @Query("SELECT * FROM tbl_appraisal_detail WHERE appraisal_id= :appraisal_ID AND  question_id= :question_ID")
    fun getDetailByAppraisalID(appraisal_ID: Int, question_ID: Int): AppraisalDetail?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAppraisalDetail(appraisalDetail: AppraisalDetail): Long

    /**
     * Rows are matched by primary key; with REPLACE, a unique-constraint clash replaces the other
     * row instead of aborting.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateAppraisalDetail(appraisalDetail: AppraisalDetail)

    /**
     * Removes all detail rows of one appraisal in a single statement, unlike
     * deleteAppraisalDetail, which matches one entity by primary key.
     */
    @Query("DELETE FROM tbl_appraisal_detail WHERE appraisal_id= :appraisal_id")
    fun deleteAppraisalDetailNow(appraisal_id: Int)

    @Delete
    fun deleteAppraisalDetail(appraisalDetail: AppraisalDetail)

}
