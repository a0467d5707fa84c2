/*
 * Gson model for a reply envelope holding a response string, a success flag and employee entries.
 */
package com.valreza.attendence.responses

import com.google.gson.annotations.SerializedName

data class Response(
    @SerializedName("Response") val response: String? = null,
    @SerializedName("ProbEmpList") val probEmpList: List<ProbEmpListItem?>? = null,
    @SerializedName("Success") val success: Boolean? = null
)
