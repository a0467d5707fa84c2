/*
 * A Volley GET request that hands the response body to the listener as a String.
 */
package com.valreza.attendence.ui

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class AppraisalEmployeesStringRequest(
    url: String,
    listener: Response.Listener<String>,
    errorListener: Response.ErrorListener
) : StringRequest(Method.GET, url, listener, errorListener)
