/*
 * Gson-mapped record of one appraisal question's scores, where each field annotation binds its
 * property to a JSON key.
 */
package com.valreza.attendence.responses

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable, so keys missing from the JSON leave null.
 */
data class AppraisalQandAItem(

	@field:SerializedName("auto_score")
	val autoScore: Int? = null,

	@field:SerializedName("EmpNo")
	val empNo: Int? = null,

	@field:SerializedName("question_name")
	val questionName: String? = null,

	@field:SerializedName("period_id")
	val periodId: Int? = null,

	@field:SerializedName("question_id")
	val questionId: Int? = null,

	@field:SerializedName("Entry_date")
	val entryDate: String? = null,

	@field:SerializedName("answer_score")
	val answerScore: Int? = null
)
