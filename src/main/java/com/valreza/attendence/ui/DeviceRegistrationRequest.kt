/*
 * A Volley POST that sends no JSON body, because null is passed as the request object. It parses
 * the reply as a JSONObject for the listener.
 */
package com.valreza.attendence.ui

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class DeviceRegistrationRequest(
    url: String,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(Method.POST, url, null, listener, errorListener) {

    override fun getParams(): Map<String, String>? {
        return HashMap()
    }

    @Throws(AuthFailureError::class)
    override fun getHeaders(): Map<String, String>? {
        val headers = HashMap<String, String>()
        // The header and getBodyContentType below both declare JSON, so the two stay consistent.
        headers["Content-Type"] = "application/json"
        return headers
    }

    override fun getBodyContentType(): String {
        return "application/json"
    }
}
