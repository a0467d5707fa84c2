/*
 * One scored appraisal point with row id, title, identifier and earned points, editable by
 * default.
 */
package com.valreza.attendence.models

class AppraisalPoint {

    var row_Id: Int = 0

    var title: String? = null

    var iD: String? = null

    var earnPoint: Int = 0

    var canBeChanged: Boolean = true

}
