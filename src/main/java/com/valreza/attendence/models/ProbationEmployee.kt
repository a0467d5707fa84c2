/*
 * Plain mutable holder of an employee's identity, terminal and trade, with the hire date and
 * probation completion date each kept both as given and as a formatted string.
 */
package com.valreza.attendence.models

/**
 * Class to store employee probation info.
 */
class ProbationEmployee {

    var empID: String = ""

    var employeeName: String = ""

    var terminalName: String = ""

    var tradeDesc: String = ""

    var hireDate: String = ""

    var hireFormattedDate: String = ""

    var empNo: String = ""

    var probationCompleteDate: String = ""

    var probationCompleteFormattedDate: String = ""
}
