/*
 * Callbacks for a tap on an employee entry and for a tap on its appraisal edit action.
 */
package com.valreza.attendence.interfaces;

import com.valreza.attendence.models.AppraisalEmployee;

public interface onEmployeeClickListener {
    void onEmployeeClick(int position, AppraisalEmployee employee);
    void onAppraisalEditClick(int position, AppraisalEmployee employee);
}
