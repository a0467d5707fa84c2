/*
 * Callback that delivers an updated list of appraisal points.
 */
package com.valreza.attendence.interfaces;

import com.valreza.attendence.models.AppraisalPoint;

import java.util.ArrayList;

public interface onAppraisalUpdate {
    void onAppraisalPointSet(ArrayList<AppraisalPoint> dataList);
}
