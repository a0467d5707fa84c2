/*
 * A Volley GET request that returns the body as a String. Its error listener may be null.
 */
package com.valreza.attendence.ui

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class LatestTimeStringRequest(url: String, onResponseListener: Response.Listener<String>,
                              onErrorListener: Response.ErrorListener?) :
        StringRequest(Method.GET, url, onResponseListener, onErrorListener)
