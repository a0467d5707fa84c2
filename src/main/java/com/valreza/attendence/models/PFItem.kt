package com.valreza.attendence.models

/**
 * Class to store Provident Fund info.
 */
class PFItem {

    var ccID: String = ""

    var ccName: String = ""

    /**
     * Null until amounts are attached; check before reading them.
     */
    var pfSubItem: PFSubItem? = null
}
