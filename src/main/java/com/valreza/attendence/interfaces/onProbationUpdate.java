/*
 * Callback that delivers an updated list of probation points.
 */
package com.valreza.attendence.interfaces;

import com.valreza.attendence.models.ProbationPoint;

import java.util.ArrayList;

public interface onProbationUpdate {
    void onProbationPointSet(ArrayList<ProbationPoint> dataList);
}
