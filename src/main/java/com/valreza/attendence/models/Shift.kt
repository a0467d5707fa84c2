/*
 * Shift record compared by value, with all four fields nullable and mutable.
 */
package com.valreza.attendence.models

data class Shift(
        var shiftId      : String?,
        var shiftDesc    : String?,
        var shiftStartTime    : String?,
        var shiftEndTime   : String?

)
