/*
 * Callback that hands over an updated list of appraisal results.
 */
package com.valreza.attendence.interfaces;

import com.valreza.attendence.models.AppraisalResult;

import java.util.ArrayList;

public interface onAppraisalResultUpdate {
    void onAppraisalResultSet(ArrayList<AppraisalResult> appraisalList);
}
