/*
 * Holds the same data as AppraisalQA, with appraisalId spelled differently, plus a canBeChange
 * flag that starts true.
 */
package com.valreza.attendence.models

class AppraisalResult {

    var appraisalId: Int = 0

    var creationDate: String = ""

    var questionID: String = ""

    var questionName: String = ""

    var answerScore: Int = 0

    var autoScore: Int = 0

    var periodId: Int = 0

    var canBeChange = true

    var remarks: String = ""
}
