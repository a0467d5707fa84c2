/*
 * Gson model for one employee entry: an ERDNO, a name and a nullable list of appraisal items.
 */
package com.valreza.attendence.responses

import com.google.gson.annotations.SerializedName

data class ProbEmpListItem(
    @SerializedName("ERDNO") val eRDNO: String? = null,
    @SerializedName("Name") val name: String? = null,
    @SerializedName("_GetAppraisalModal") val getAppraisalModal: List<GetAppraisalModalItem?>? = null
)
