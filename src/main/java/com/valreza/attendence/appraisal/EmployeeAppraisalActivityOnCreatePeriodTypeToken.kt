/*
 * Gson type token capturing AppraisalPeriod for reading JSON into that model.
 */
package com.valreza.attendence.appraisal

import com.valreza.attendence.models.AppraisalPeriod
import com.google.gson.reflect.TypeToken

internal class EmployeeAppraisalActivityOnCreatePeriodTypeToken : TypeToken<AppraisalPeriod>()
