/*
 * Lists the questions of one appraisal for HR, showing each question's title and its answer score
 * as a ticked box among five. onBindViewHolder maps the score to one box through
 * changeCheckPointState, which ticks that box and clears the other four, so a reused row never
 * shows two ticks.
 */
package com.valreza.attendence.appraisal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.R;
import com.valreza.attendence.models.AppraisalQA;

import java.util.ArrayList;

public class ViewAppraisalHRAdapter extends RecyclerView.Adapter<ViewAppraisalHRAdapter.ViewHolder> {

    private final Context context;
    int newColor;
    /**
     * Each entry becomes one row; the adapter reads the entries but does not change them.
     */
    ArrayList<AppraisalQA> probationPoints = null;

    public ViewAppraisalHRAdapter(Context context, ArrayList<AppraisalQA> item) {

        this.context = context;
        probationPoints = item;
        newColor = ContextCompat.getColor(context, R.color.colorPrimary);


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_appraisal_log_row, parent, false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AppraisalQA probationPoint = probationPoints.get(position);


        String PointTitle = probationPoint.getQuestionName();
        holder.txtTitle.setText(PointTitle);

        int answerScore = probationPoint.getAnswerScore();
        // The mapping is reversed: score 5 checks chkOne, and score 1 checks chkFive. A score of
        // zero clears every box, so a recycled row does not keep the boxes it showed before.
        if (answerScore > 0) {
            if (answerScore == 5) {
                changeCheckPointState(holder.chkOne, holder.chkTwo, holder.chkThree, holder.chkFour, holder.chkFive);
            } else if (answerScore == 4) {
                changeCheckPointState(holder.chkTwo, holder.chkOne, holder.chkThree, holder.chkFour, holder.chkFive);
            } else if (answerScore == 3) {
                changeCheckPointState(holder.chkThree, holder.chkOne, holder.chkTwo, holder.chkFour, holder.chkFive);
            } else if (answerScore == 2) {
                changeCheckPointState(holder.chkFour, holder.chkOne, holder.chkTwo, holder.chkThree, holder.chkFive);
            } else if (answerScore == 1) {
                changeCheckPointState(holder.chkFive, holder.chkOne, holder.chkTwo, holder.chkThree, holder.chkFour);
            }
        } else {
            // Negative scores land here too, leaving the row with no box ticked.
            holder.chkOne.setChecked(false);
            holder.chkTwo.setChecked(false);
            holder.chkThree.setChecked(false);
            holder.chkFour.setChecked(false);
            holder.chkFive.setChecked(false);
        }


    }

    /**
     * Takes the box to tick first and the other four in any order. Clearing the other four matters
     * because RecyclerView reuses holders: a row that showed score 5 and is rebound with score 2
     * must lose the tick on chkOne.
     */
    void changeCheckPointState(CheckBox selectedCheckBox, CheckBox one, CheckBox two, CheckBox three, CheckBox four) {
        selectedCheckBox.setChecked(true);
        one.setChecked(false);
        two.setChecked(false);
        three.setChecked(false);
        four.setChecked(false);
    }

    @Override
    public int getItemCount() {
        // One row per question, so the list passed to the constructor must not be null.
        return probationPoints.size();
    }

    /**
     * Finds the title and the five answer boxes once per inflated row so binding can set them
     * directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox chkOne;
        final CheckBox chkTwo;
        final CheckBox chkThree;
        final CheckBox chkFour;
        final CheckBox chkFive;
        final TextView txtTitle;

        final RelativeLayout relativeLayout;


        private ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            chkOne = itemView.findViewById(R.id.chkOne);
            chkTwo = itemView.findViewById(R.id.chkTwo);
            chkThree = itemView.findViewById(R.id.chkThree);
            chkFour = itemView.findViewById(R.id.chkFour);
            chkFive = itemView.findViewById(R.id.chkFive);
            relativeLayout = itemView.findViewById(R.id.two_line_item);


        }
    }


}
