/*
 * Mutable trip record whose fields all default to empty strings, so unset values are never null.
 */
package com.valreza.attendence.models

class TripCharges {
    var routeName: String = ""
    var tripSchedule: String = ""
    var tripDriverID: String = ""
    var destinationTerminalID: String = ""
    var destinationTerminalName: String = ""
    var departureTerminalID: String = ""
    var departureTerminalName: String = ""
    var departureTime: String = ""
    var tripDate: String = ""
    var tripFormatDate: String = ""
    var tripCompleteDate: String = ""
    /**
     * The amount is held as text, not a number.
     */
    var mTripAmount: String = ""
    var mRemarks: String = ""
}
