/*
 * Gson type token keeping ArrayList's AppraisalPoint element type despite generic erasure.
 */
package com.valreza.attendence.appraisal

import com.valreza.attendence.models.AppraisalPoint
import com.google.gson.reflect.TypeToken

internal class EmployeeAppraisalActivityPointsTypeToken : TypeToken<ArrayList<AppraisalPoint>>()
