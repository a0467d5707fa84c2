/*
 * Shows probation assessment rows, each with a title and four checkboxes that act as a single
 * choice of score: chkOne means 5, chkTwo 4, chkThree 3 and chkFour 1. Binding ticks the box that
 * matches the stored earnPoint. A user tap updates that ProbationPoint in place and hands the
 * whole list to the onProbationUpdate callback. The hosting Context serves as that callback, so it
 * must implement onProbationUpdate or the constructor throws ClassCastException. The caller's list
 * is shared rather than copied, so it sees each score change directly.
 */
package com.valreza.attendence.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.R;
import com.valreza.attendence.interfaces.onProbationUpdate;
import com.valreza.attendence.models.ProbationPoint;

import java.util.ArrayList;

public class ProbationPointAdapter extends RecyclerView.Adapter<ProbationPointAdapter.ViewHolder> {

    ArrayList<ProbationPoint> probationPoints = null;
    private final Context context;
    private onProbationUpdate onProbationUpdate;
    int newColor;

    public ProbationPointAdapter(Context context, ArrayList<ProbationPoint> item) {
        super();
        probationPoints = new ArrayList<>();

        this.context = context;
        this.probationPoints = item;
        // The Context is cast once here, and every later score change is reported through this
        // reference.
        this.onProbationUpdate = (onProbationUpdate) context;
        this.newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_probation_point_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {

        ProbationPoint probationPoint = probationPoints.get(i);
        holder.txtTitle.setText(probationPoint.getTitle());

        // Stored scores other than 5, 4, 3 and 1, such as 2, leave every box clear, as do zero and
        // negative values.
        int earnPoint = probationPoint.getEarnPoint();

        // A recycled row drops its earlier tick first, so a stored point of 0 shows none.
        holder.chkOne.setChecked(false);
        holder.chkTwo.setChecked(false);
        holder.chkThree.setChecked(false);
        holder.chkFour.setChecked(false);
        // The score picks the box to tick, e.g. an earnPoint of 4 ticks chkTwo and clears the
        // other three.
        if (probationPoint.getEarnPoint() > 0) {
            if (earnPoint == 5)
                changeCheckPointState(holder.chkOne, holder.chkTwo, holder.chkThree, holder.chkFour);
            else if (earnPoint == 4)
                changeCheckPointState(holder.chkTwo, holder.chkOne, holder.chkThree, holder.chkFour);
            else if (earnPoint == 3)
                changeCheckPointState(holder.chkThree, holder.chkOne, holder.chkTwo, holder.chkFour);
            else if (earnPoint == 1)
                changeCheckPointState(holder.chkFour, holder.chkOne, holder.chkTwo, holder.chkThree);
        }

        // The isPressed check lets only a real tap change the score. Programmatic setChecked
        // calls, made while binding or by changeCheckPointState clearing the other boxes, also
        // fire these listeners. Without the check they would reset the score to 0, or write to the
        // item this recycled row showed before.
        holder.chkOne.setOnCheckedChangeListener((compoundButton, b) -> {
            if (compoundButton.isPressed()) {
                if (b) {
                    changeCheckPointState(holder.chkOne, holder.chkTwo, holder.chkThree, holder.chkFour);
                    // Ticking chkOne scores 5; the other boxes it clears go through their own
                    // listeners, which ignore them as not pressed.
                    probationPoint.setEarnPoint(5);
                    if (onProbationUpdate != null) {
                        onProbationUpdate.onProbationPointSet(probationPoints);
                    }
                } else {
                    // Unticking the only ticked box leaves no choice, stored as 0, and the
                    // callback still fires so the host sees the cleared score.
                    probationPoint.setEarnPoint(0);
                    if (onProbationUpdate != null) {
                        onProbationUpdate.onProbationPointSet(probationPoints);
                    }
                }
            }
        });

        // Same pattern as chkOne, with chkTwo standing for a score of 4.
        holder.chkTwo.setOnCheckedChangeListener((compoundButton, b) -> {
            if (compoundButton.isPressed()) {
                if (b) {
                    changeCheckPointState(holder.chkTwo, holder.chkOne, holder.chkThree, holder.chkFour);
                    probationPoint.setEarnPoint(4);
                    if (onProbationUpdate != null) {
                        onProbationUpdate.onProbationPointSet(probationPoints);
                    }
                } else {
                    probationPoint.setEarnPoint(0);
                    if (onProbationUpdate != null) {
                        onProbationUpdate.onProbationPointSet(probationPoints);
                    }
                }
            }
        });

        // Same pattern, with chkThree standing for a score of 3.
        holder.chkThree.setOnCheckedChangeListener((compoundButton, b) -> {
            if (compoundButton.isPressed()) {
                if (b) {
                    changeCheckPointState(holder.chkThree, holder.chkOne, holder.chkTwo, holder.chkFour);
                    probationPoint.setEarnPoint(3);
                    if (onProbationUpdate != null) {
                        onProbationUpdate.onProbationPointSet(probationPoints);
                    }
                } else {
                    probationPoint.setEarnPoint(0);
                    if (onProbationUpdate != null) {
                        onProbationUpdate.onProbationPointSet(probationPoints);
                    }
                }
            }
        });

        // chkFour stands for a score of 1; no box yields 2.
        holder.chkFour.setOnCheckedChangeListener((compoundButton, b) -> {
            if (compoundButton.isPressed()) {
                if (b) {
                    changeCheckPointState(holder.chkFour, holder.chkOne, holder.chkTwo, holder.chkThree);
                    probationPoint.setEarnPoint(1);
                    if (onProbationUpdate != null) {
                        onProbationUpdate.onProbationPointSet(probationPoints);
                    }
                } else {
                    probationPoint.setEarnPoint(0);
                    if (onProbationUpdate != null) {
                        onProbationUpdate.onProbationPointSet(probationPoints);
                    }
                }
            }
        });

    }

    /**
     * Ticks active and clears the other three, so at most one box per row stays checked. The
     * parameter names do not say which boxes are passed, because each caller puts its own box
     * first.
     */
    void changeCheckPointState(CheckBox active, CheckBox chkOne, CheckBox chkTwo, CheckBox chkThree) {
        active.setChecked(true);
        chkOne.setChecked(false);
        chkTwo.setChecked(false);
        chkThree.setChecked(false);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, whose items the listeners change in place.
        return probationPoints.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView txtTitle;
        final CheckBox chkOne;
        final CheckBox chkTwo;
        final CheckBox chkThree;
        final CheckBox chkFour;
        final RelativeLayout relativeLayout;


        private ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtTitle = itemLayoutView.findViewById(R.id.txtTitle);
            chkOne = itemLayoutView.findViewById(R.id.chkOne);
            chkTwo = itemLayoutView.findViewById(R.id.chkTwo);
            chkThree = itemLayoutView.findViewById(R.id.chkThree);
            chkFour = itemLayoutView.findViewById(R.id.chkFour);
            relativeLayout = itemLayoutView.findViewById(R.id.two_line_item);
        }
    }
}
