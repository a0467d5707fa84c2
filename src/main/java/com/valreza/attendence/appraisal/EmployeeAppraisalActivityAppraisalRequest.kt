/*
 * JSON POST request: the given JSONObject is sent as the body and the reply is parsed into a
 * JSONObject for the listener, with Content-Type header and body type both application/json.
 */
package com.valreza.attendence.appraisal

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class EmployeeAppraisalActivityAppraisalRequest : JsonObjectRequest {
    constructor(
        url:String, body: JSONObject?,
        listener: Response.Listener<JSONObject?>?,
        errorListener: Response.ErrorListener?
    ) : super(
        Method.POST,
        url,
        body,
        listener,
        errorListener
    ) {
    }

    /**
     * Empty map, so no form parameters accompany the JSON body.
     */
    override fun getParams(): Map<String, String> {
        return HashMap()
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["Content-Type"] = "application/json"
        return params
    }

    /**
     * Matches the Content-Type header set in getHeaders.
     */
    override fun getBodyContentType(): String {
        return "application/json"
    }
}
