/*
 * Describes one appraisal period by id, quarter and year, with raw and formatted date strings. For
 * each grade from A to E it keeps two counts, provided and calculated, plus the total number of
 * employees for the period.
 */
package com.valreza.attendence.models

class AppraisalPeriod {

    /**
     * The only nullable field; every other one defaults to empty or zero.
     */
    var periodName: String? = null

    var periodID: Int = 0

    var quaterId: Int = 0

    var yearId: Int = 0

    var fromDate: String = ""

    var toDate: String = ""

    var formattedToDate: String = ""

    var formattedFromDate: String = ""

    var providedAGrade: Int = 0

    var providedBGrade: Int = 0

    var providedCGrade: Int = 0

    var providedDGrade: Int = 0

    var providedEGrade: Int = 0

    var calculatedAGrade: Int = 0

    var calculatedBGrade: Int = 0

    var calculatedCGrade: Int = 0

    var calculatedDGrade: Int = 0

    var calculatedEGrade: Int = 0

    var totalEmployees: Int = 0
}
