/*
 * Mutable probation item with a point value and a selection flag.
 */
package com.valreza.attendence.models

class ProbationPoint {
    var iD: String? = null
    var title: String? = null
    var earnPoint: Int = 0
    var isChecked: Boolean = false
}
