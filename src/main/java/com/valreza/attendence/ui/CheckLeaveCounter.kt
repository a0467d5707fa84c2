/*
 * Shows a notification for each pending leave request that has not been notified before, tracking
 * notified request numbers in one stored comma-separated string. The function loads the stored
 * IDs, walks the JSON array, formats each entry into a message, and appends each new ID. It saves
 * the updated string once at the end. A null or empty array clears the stored IDs.
 */
package com.valreza.attendence.ui

import com.valreza.attendence.AppUtils
import com.valreza.attendence.models.StringUtils
import com.valreza.attendence.models.Utils
import org.json.JSONArray

fun checkLeaveCounter(request: JSONArray?, activity: DashBoardActivity) {
    // IDs are only added while the array is non-empty, so they build up until an empty or null
    // response resets them.
    var leaveRequestIDs = Utils.getLeaveRequestIDs()

    if (request == null || request.length() == 0) {
        Utils.SaveLeaveRequestIDs("")
    } else {
        val length = request.length()
        for (i in 0 until length) {
            val LeavesRequest =
                request.getJSONObject(i)

            val reqid = LeavesRequest.getString("Req_No")
            val Name = LeavesRequest.getString("Name")
            var LeaveType = LeavesRequest.getString("TypeName")
            var From = LeavesRequest.getString("LeaveFrom")
            val Reason = LeavesRequest.getString("LeaveDesc")
            var To = LeavesRequest.getString("LeaveTo")

            // Keeps only the text before the first "T", so a date-time string is shown as just its
            // date part.
            if (From.contains("T")) {
                val day = From.split("T").toTypedArray()[0]
                From = day
            }

            if (To.contains("T")) {
                val day = To.split("T").toTypedArray()[0]
                To = day
            }

            // The check ignores case, so "Casual" becomes "Casual Leave" but "Sick leave" stays as
            // it is.
            if (!LeaveType.contains("leave", ignoreCase = true)) {
                LeaveType = "$LeaveType Leave"
            }

            // This branch only runs for the first new entry while nothing is stored. After that
            // entry, leaveRequestIDs holds its reqid, so later entries go to the else branch.
            if (StringUtils.isEmpty(leaveRequestIDs)) {

                val appUtils = AppUtils()
                val message = Utils.capitalizeText(Name) + " is requesting " + LeaveType + " from " +
                        From + " to " + To + ".\nReason: " + Reason

                appUtils.displayLeaveNotification(
                    activity,
                    "Leave Request", message, reqid
                )

                leaveRequestIDs = reqid
            } else {
                // Stored IDs are comma-separated; compare whole entries only
                if (!leaveRequestIDs.split(",").contains(reqid)) {
                    val appUtils = AppUtils()
                    val message = Utils.capitalizeText(Name) + " is requesting " + LeaveType + " from " +
                            From + " to " + To + ".\nReason: " + Reason

                    appUtils.displayLeaveNotification(
                        activity,
                        "Leave Request", message, reqid
                    )

                    // With "12,15" stored and entries 15 and 20 arriving, 15 is skipped, 20 is
                    // notified, and "12,15,20" is saved. A reqid repeated within one array is
                    // notified only once.
                    leaveRequestIDs = "$leaveRequestIDs,$reqid"
                }
            }
        }

        // Saves once after the loop, so an exception from a missing key leaves the stored string
        // unchanged.
        Utils.SaveLeaveRequestIDs(leaveRequestIDs)
    }
}
