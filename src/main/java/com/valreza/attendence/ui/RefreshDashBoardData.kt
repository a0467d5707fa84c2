/*
 * Calls the activity's getLeaveRequest and then getProbationEmployees, in that order.
 */
package com.valreza.attendence.ui

fun refreshDashBoardData(activity: DashBoardActivity) {
    activity.getLeaveRequest()
    activity.getProbationEmployees()
}
