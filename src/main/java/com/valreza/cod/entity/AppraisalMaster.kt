/*
 * Defines one Room table row per appraisal, holding employee number, grade, scores, year and
 * quarter ids, period dates kept as strings, attendance counters and a server sync flag.
 */
package com.valreza.cod.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room maps each property to a column of this table, so renaming the table or a property changes
 * the stored schema.
 */
@Entity(
    tableName = "tblEmpBehAppraisalMaster")
/**
 * appraisalID starts null so Room assigns a fresh key on insert, and synced_to_server starts false
 * for new rows.
 */
data class AppraisalMaster(
    @PrimaryKey(autoGenerate = true)
    var appraisalID: Int? = null,
    var empNo: Int = 0,
    var grade: String = "",
    var percentage: Int = 0,
    var obtained_score: Int = 0,
    var yearID: Int = 0,
    var quaterID:Int = 0,
    var periodName: String = "",
    var fromDate: String = "",
    var toDate: String = "",
    var hodID: String = "",
    var departmentID: String = "",
    var remarks: String = "",
    var punctualityCounter: Int = 0,
    var attendanceCounter: Int = 0,
    var synced_to_server: Boolean = false,
    var temp1: String = "",
    var temp2: String = "",
    var temp3: String = "",
    var temp4: String = "",
    var temp5: String = "",
    var temp6: String = ""
    )
