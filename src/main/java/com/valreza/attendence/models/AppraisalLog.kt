/*
 * Groups an employee's identity and earlier remarks with the question-and-answer entries of their
 * appraisal.
 */
package com.valreza.attendence.models

import java.util.ArrayList

class AppraisalLog {

    var empID: String = ""

    var empNo: String = ""

    var empName: String = ""

    var previousRemarks: String = ""

    var appraisalQAs: ArrayList<AppraisalQA>? = null
}
