/*
 * One answered appraisal question carrying manual and automatic scores, period id, remarks and
 * creation date string.
 */
package com.valreza.attendence.models

class AppraisalQA {

    var appraisalID: Int = 0

    var creationDate: String = ""

    var questionID: String = ""

    var questionName: String = ""

    var answerScore: Int = 0

    var autoScore: Int = 0

    var periodId: Int = 0

    var remarks: String = ""
}
