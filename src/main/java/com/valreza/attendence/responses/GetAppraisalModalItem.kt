/*
 * Gson-mapped appraisal record that nests its question-and-answer rows as a list of
 * AppraisalQandAItem.
 */
package com.valreza.attendence.responses

import com.google.gson.annotations.SerializedName

/**
 * Both the list and its elements are nullable, and grade is typed Any, so callers must check for
 * null and for type before use.
 */
data class GetAppraisalModalItem(

	@field:SerializedName("previous_Remrks")
	val previousRemrks: String? = null,

	@field:SerializedName("add_date")
	val addDate: String? = null,

	@field:SerializedName("_AppraisalQandA")
	val appraisalQandA: List<AppraisalQandAItem?>? = null,

	@field:SerializedName("employee_id")
	val employeeId: Int? = null,

	@field:SerializedName("grade")
	val grade: Any? = null,

	@field:SerializedName("percentage")
	val percentage: Int? = null,

	@field:SerializedName("appraisal_id")
	val appraisalId: Int? = null,

	@field:SerializedName("period_id")
	val periodId: Int? = null
)
