/*
 * Holds one appraisal of an employee for a period: its id, question answers, percentage, grade and
 * creation date kept as a string.
 */
package com.valreza.attendence.models

import java.util.ArrayList

class AppraisalModel {

    var employeeNo: String = ""

    var appraisalID: Int = 0

    var appraisalQA: ArrayList<AppraisalQA>? = null

    var periodID: Int = 0

    var percentage: Int = 0

    var grade: String = ""

    var creationDate: String = ""

}
