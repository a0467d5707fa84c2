/*
 * Gson type token capturing AppraisalEmployee so JSON can be deserialized into it.
 */
package com.valreza.attendence.appraisal

import com.valreza.attendence.models.AppraisalEmployee
import com.google.gson.reflect.TypeToken

internal class AddAppraisalActivityEmployeeTypeToken : TypeToken<AppraisalEmployee>()
