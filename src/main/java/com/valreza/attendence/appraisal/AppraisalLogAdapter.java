/*
 * Shows a read-only list of appraisal questions. Each row has a title and five check boxes that
 * display the stored answer score. RecyclerView inflates one row per item, and onBindViewHolder
 * reads the score from the list and marks at most one box through changeCheckPointState. No
 * listeners are attached, so the boxes only mirror the data.
 */
package com.valreza.attendence.appraisal;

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
import com.valreza.attendence.models.AppraisalQA;

import java.util.ArrayList;

public class AppraisalLogAdapter extends RecyclerView.Adapter<AppraisalLogAdapter.ViewHolder> {
    private final Context context;
    /**
     * Items appear in list order. The adapter reads this list on each bind and never changes it,
     * so getItemCount always matches its size.
     */
    ArrayList<AppraisalQA> probationPoints;
    int newColor;

    public AppraisalLogAdapter(Context context, ArrayList<AppraisalQA> probationPoints) {
        this.context = context;
        this.probationPoints = probationPoints;
        this.newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_appraisal_log_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AppraisalQA choicePoint = probationPoints.get(position);
        holder.txtTitle.setText(choicePoint.getQuestionName());
        int earnPoint = choicePoint.getAnswerScore();
        // Scores run in reverse across the boxes: 5 checks chkOne and 1 checks chkFive. A score of
        // zero clears every box.
        if (earnPoint > 0) {
            // Scores above 5 match no branch, so no box is touched and a reused row keeps the
            // marks it had before.
            if (earnPoint == 5) {
                changeCheckPointState(holder.chkOne, holder.chkTwo, holder.chkThree, holder.chkFour, holder.chkFive);
            } else if (earnPoint == 4) {
                changeCheckPointState(holder.chkTwo, holder.chkOne, holder.chkThree, holder.chkFour, holder.chkFive);
            } else if (earnPoint == 3) {
                changeCheckPointState(holder.chkThree, holder.chkOne, holder.chkTwo, holder.chkFour, holder.chkFive);
            } else if (earnPoint == 2) {
                changeCheckPointState(holder.chkFour, holder.chkOne, holder.chkTwo, holder.chkThree, holder.chkFive);
            } else if (earnPoint == 1) {
                changeCheckPointState(holder.chkFive, holder.chkOne, holder.chkTwo, holder.chkThree, holder.chkFour);
            }
        } else {
            holder.chkOne.setChecked(false);
            holder.chkTwo.setChecked(false);
            holder.chkThree.setChecked(false);
            holder.chkFour.setChecked(false);
            holder.chkFive.setChecked(false);
        }
    }

    /**
     * Checks the first box and unchecks the other four, so the row shows a single mark. Callers
     * pass the chosen box first and the rest in any order. For a score of 3, chkThree comes first,
     * followed by chkOne, chkTwo, chkFour and chkFive.
     */
    void changeCheckPointState(CheckBox selectedCheckBox, CheckBox chk1, CheckBox chk2, CheckBox chk3, CheckBox chk4) {
        selectedCheckBox.setChecked(true);
        chk1.setChecked(false);
        chk2.setChecked(false);
        chk3.setChecked(false);
        chk4.setChecked(false);
    }

    @Override
    public int getItemCount() {
        return probationPoints.size();
    }

    /**
     * Looks up the title and the five score boxes once per inflated view, so binding a recycled
     * row does no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle;
        final CheckBox chkOne;
        final CheckBox chkTwo;
        final CheckBox chkThree;
        final CheckBox chkFour;
        final CheckBox chkFive;
        final RelativeLayout relativeLayout;

        private ViewHolder(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            chkOne = (CheckBox) v.findViewById(R.id.chkOne);
            chkTwo = (CheckBox) v.findViewById(R.id.chkTwo);
            chkThree = (CheckBox) v.findViewById(R.id.chkThree);
            chkFour = (CheckBox) v.findViewById(R.id.chkFour);
            chkFive = (CheckBox) v.findViewById(R.id.chkFive);
            relativeLayout = (RelativeLayout) v.findViewById(R.id.two_line_item);
        }
    }
}
