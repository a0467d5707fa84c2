/*
 * A Volley GET request whose URL is read from the Ref's element once, at construction. Later
 * changes to the Ref do not affect this request. Its error listener may be null.
 */
package com.valreza.attendence.ui

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import kotlin.jvm.internal.Ref

class ProbationEmployeesStringRequest(reference: Ref.ObjectRef<String>, onResponseListener: Response.Listener<String>,
                                      onErrorListener: Response.ErrorListener?) :
        StringRequest(Method.GET, reference.element, onResponseListener, onErrorListener)
