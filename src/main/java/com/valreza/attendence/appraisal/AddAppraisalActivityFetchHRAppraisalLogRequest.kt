/*
 * Volley string request fixed to GET; the caller passes the URL, and gets the raw body or the
 * error through listeners.
 */
package com.valreza.attendence.appraisal

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class AddAppraisalActivityFetchHRAppraisalLogRequest : StringRequest {
    constructor(
        url: String, listener: Response.Listener<String?>?,
        errorListener: Response.ErrorListener?
    ) : super(
        Method.GET, url, listener, errorListener
    ) {
    }
}
