package com.valreza.attendence.models

/**
 * Class to store the amounts of a Provident Fund item.
 */
class PFSubItem {

    /**
     * Amounts are kept as text, so arithmetic needs parsing first.
     */
    var employeeContribution: String = ""

    var employerRContribution: String = ""

    var withDraw: String = ""

    var profit: String = ""

    var totalPF: String = ""
}
