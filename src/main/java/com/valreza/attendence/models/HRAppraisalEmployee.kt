/*
 * Pairs an employee id and name with that employee's appraisal models, null until set.
 */
package com.valreza.attendence.models

import java.util.ArrayList

class HRAppraisalEmployee {
    var empID: String = ""

    var employeeName: String = ""

    var appraisalModels: ArrayList<AppraisalModel>? = null
}
