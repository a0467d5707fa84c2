/*
 * A Volley GET request that delivers the department list response as a raw String.
 */
package com.valreza.attendence.ui

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class DepartmentListStringRequest(url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) : StringRequest(Method.GET, url, listener, errorListener)
