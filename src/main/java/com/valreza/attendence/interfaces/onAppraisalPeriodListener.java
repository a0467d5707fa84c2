/*
 * Callback fired when an appraisal period at a list position is chosen.
 */
package com.valreza.attendence.interfaces;

import com.valreza.attendence.models.AppraisalPeriod;

public interface onAppraisalPeriodListener {
    void onPeriodClick(int position, AppraisalPeriod appraisalPeriod);
}
