/*
 * Mutable holder for one employee's appraisal state: identity and posting details, attendance and
 * punctuality counters, marks, percentage and grade, sync flag and per-point marks.
 */
package com.valreza.attendence.models

import java.util.ArrayList

class AppraisalEmployee {

    var empID: String = ""

    var tradeDesc: String = ""

    var employeeName: String = ""

    var probationStatus: String = ""

    var terminalName: String = ""

    var empNo: String = ""

    var attendanceCounter: Int = 0

    var punctualityCounter: Int = 0

    var selectedForReset: Boolean = false

    var totalMarks: Int = 0

    var percentage: Int = 0

    var grade: String = ""

    var earnMarked: Int = 0

    var remarks: String = ""

    var sync_to_server: Boolean = false

    var isAppraisalAdded: Boolean = false

    var appraisalID: Int = 0

    /**
     * Starts null, so readers must handle a missing list.
     */
    var appraisalPoint: ArrayList<AppraisalPoint>? = null
}
