/*
 * Holds roster fields as public properties plus private copies made once at construction.
 */
package com.valreza.attendence.models

class Roster(var id: String, var date: String, var starttime: String, var endtime: String, var desc: String) {
    private var rowdid = ""
    private var efectivefrom = ""
    private var StartTime = ""
    private var EndTime = ""
    private var description = ""

    /**
     * Later changes to the public properties don't reach these copies.
     */
    init {
        rowdid = id
        efectivefrom = date
        StartTime = starttime
        EndTime = endtime

        description = desc
    }
}
