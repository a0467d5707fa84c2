/*
 * Describes one row of the appraisal_detail Room table, which holds appraisal and question IDs,
 * two scores and five text columns.
 */
package com.valreza.cod.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A null row_id lets Room assign the key on insert.
 */
@Entity(tableName = "appraisal_detail")
data class AppraisalDetail(
    @PrimaryKey(autoGenerate = true)
    var row_id: Int? = null,
         var appraisalID: Int=0,
    var questionID: Int=0,
    var answerScore: Int =0,
    var autoScore: Int=0,
    var temp1: String="",
    var temp2: String="",
    var temp3: String="",
    var temp4: String="",
    var temp5: String=""
)
