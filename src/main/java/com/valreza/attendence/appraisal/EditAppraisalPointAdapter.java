/*
 * Shows each appraisal question as a row of five checkboxes that behave like a single-choice
 * rating, and writes the chosen score back into the AppraisalResult objects of the list the caller
 * passed in. Binding first sets the boxes from the stored score. It then attaches listeners that,
 * on a user tap, check the tapped box, clear the other four, store the score and hand the whole
 * list to the hosting context through onAppraisalResultUpdate. Editing is gated twice: by the
 * adapter-wide isEditAllowed flag, and by each result's getCanBeChange, which rejects the tap with
 * a toast and puts the box back.
 */
package com.valreza.attendence.appraisal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.R;
import com.valreza.attendence.interfaces.onAppraisalResultUpdate;
import com.valreza.attendence.models.AppraisalResult;

import java.util.ArrayList;

public class EditAppraisalPointAdapter extends RecyclerView.Adapter<EditAppraisalPointAdapter.ViewHolder> {
    /**
     * Holds the caller's list itself rather than a copy, so score changes made here are seen by
     * whoever owns the list, and this same list is what the callback receives.
     */
    ArrayList<AppraisalResult> probationPoints = new ArrayList<>();
    /**
     * When false, rows are still bound and shown, but the checkboxes are made unclickable and
     * every listener returns before touching the score.
     */
    boolean isEditAllowed ;
    int newColor ;
    private onAppraisalResultUpdate onProbationUpdate;

    private final Context context;

    public EditAppraisalPointAdapter(final Context context, final ArrayList<AppraisalResult> item, boolean isEditEmployeeAppraisal) {
        this.context = context;
        probationPoints = item;
        this.isEditAllowed = isEditEmployeeAppraisal ;
        // The context must implement onAppraisalResultUpdate; any other context makes this cast
        // throw ClassCastException when the adapter is built.
        this.onProbationUpdate = (onAppraisalResultUpdate) context;
        this.newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @NonNull
    @Override
    public EditAppraisalPointAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the list, so the row root's layout_ attributes from the XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_appraisal_result_row, parent, false);
        return new EditAppraisalPointAdapter.ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final EditAppraisalPointAdapter.ViewHolder holder, final int position) {

        // The listeners attached below capture this result, and each bind replaces them, so a tap
        // always writes to the item this holder was most recently bound to.
        final AppraisalResult result = probationPoints.get(position);
        holder.txtTitle.setText(result.getQuestionName());

        // Checkbox one stands for the highest score (5), checkbox five for the lowest (1)
        int ansScore = result.getAnswerScore();
        // A score of 0 clears every checkbox.
        if(ansScore > 0 )
        {
            // changeCheckPointState takes the box to check first and the four to clear after it;
            // for a score of 4, chkTwo goes first and chkOne, chkThree, chkFour and chkFive are
            // cleared.
            if(ansScore == 5){
                changeCheckPointState(holder.chkOne,holder.chkTwo,holder.chkThree, holder.chkFour, holder.chkFive);
            }else if(ansScore == 4){
                changeCheckPointState(holder.chkTwo,holder.chkOne,holder.chkThree, holder.chkFour, holder.chkFive);
            }else if(ansScore == 3){
                changeCheckPointState(holder.chkThree,holder.chkOne,holder.chkTwo, holder.chkFour, holder.chkFive);
            }else if(ansScore == 2){
                changeCheckPointState(holder.chkFour,holder.chkOne,holder.chkTwo, holder.chkThree, holder.chkFive);
            }else if(ansScore == 1){
                changeCheckPointState(holder.chkFive,holder.chkOne,holder.chkTwo, holder.chkThree, holder.chkFour);
            }
        } else {
            holder.chkOne.setChecked(false);
            holder.chkTwo.setChecked(false);
            holder.chkThree.setChecked(false);
            holder.chkFour.setChecked(false);
            holder.chkFive.setChecked(false);
        }

        // Turning clickability off stops taps from toggling the boxes at all; the isEditAllowed
        // check inside each listener repeats the same rule.
        if(isEditAllowed){
            holder.chkOne.setClickable(true);
            holder.chkTwo.setClickable(true);
            holder.chkThree.setClickable(true);
            holder.chkFour.setClickable(true);
            holder.chkFive.setClickable(true);
        }else{
            holder.chkOne.setClickable(false);
            holder.chkTwo.setClickable(false);
            holder.chkThree.setClickable(false);
            holder.chkFour.setClickable(false);
            holder.chkFive.setClickable(false);
        }


        // isPressed is true only while the user is touching this box, so checked-state changes
        // made by code, such as during binding or inside changeCheckPointState, are ignored here.
        // Without this check, clearing the other four boxes would run their listeners too and
        // could write 0 over the new score.
        holder.chkOne.setOnCheckedChangeListener((buttonView, isChecked) -> {
           if(buttonView.isPressed()){
               if(!isEditAllowed){
                   return;
               }
               if(result.getCanBeChange()){
                   // Checking box one stores 5; unchecking the box that was checked stores 0,
                   // which leaves the question unanswered with every box clear.
                   if(isChecked){
                       changeCheckPointState(holder.chkOne,holder.chkTwo,holder.chkThree, holder.chkFour, holder.chkFive);
                       result.setAnswerScore(5);
                   }else{
                       result.setAnswerScore(0);
                   }

                   // The whole list is passed rather than only this row, so the receiver sees
                   // every current score at once.
                   if (onProbationUpdate != null) {
                       onProbationUpdate.onAppraisalResultSet(probationPoints);
                   }

               }
               else{
                   Toast.makeText(context, "You cannot change "+ result.getQuestionName() +" record.", Toast.LENGTH_SHORT).show();
                   // Flips the box back to the state it had before the tap, so a locked question
                   // keeps showing its stored answer.
                   buttonView.setChecked(!isChecked);
               }

           }
        });
        // Same flow as chkOne, storing 4 when checked.
        holder.chkTwo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(buttonView.isPressed()){
                if(!isEditAllowed){
                    return;
                }

                if(result.getCanBeChange()){
                    if(isChecked){
                        changeCheckPointState(holder.chkTwo,holder.chkOne,holder.chkThree, holder.chkFour, holder.chkFive);
                        result.setAnswerScore(4);
                    }else{
                        result.setAnswerScore(0);
                    }

                    if (onProbationUpdate != null) {
                        onProbationUpdate.onAppraisalResultSet(probationPoints);
                    }
                }
                else{
                    Toast.makeText(context, "You cannot change "+ result.getQuestionName() +" record.", Toast.LENGTH_SHORT).show();
                    buttonView.setChecked(!isChecked);

                }

            }
        });


        // Same flow, storing 3 when checked.
        holder.chkThree.setOnCheckedChangeListener((buttonView, isChecked) ->{
            if(buttonView.isPressed()){
                if(!isEditAllowed){
                    return;
                }

                if(result.getCanBeChange()){
                if(isChecked){
                    changeCheckPointState(holder.chkThree,holder.chkOne,holder.chkTwo, holder.chkFour, holder.chkFive);
                    result.setAnswerScore(3);
                }else{
                    result.setAnswerScore(0);
                }

                if (onProbationUpdate != null) {
                    onProbationUpdate.onAppraisalResultSet(probationPoints);
                }

            }else{
                Toast.makeText(context, "You cannot change "+ result.getQuestionName() +" record.", Toast.LENGTH_SHORT).show();
                buttonView.setChecked(!isChecked);

            }


            }
        });
        // Same flow, storing 2 when checked.
        holder.chkFour.setOnCheckedChangeListener((buttonView, isChecked) ->{

            if(buttonView.isPressed()){
                if(!isEditAllowed){
                    return;
                }

                if(result.getCanBeChange()){

                if(isChecked){
                    changeCheckPointState(holder.chkFour,holder.chkOne,holder.chkTwo, holder.chkThree, holder.chkFive);
                    result.setAnswerScore(2);
                }else{
                    result.setAnswerScore(0);
                }

                if (onProbationUpdate != null) {
                    onProbationUpdate.onAppraisalResultSet(probationPoints);
                }


                }else{
                    Toast.makeText(context, "You cannot change "+ result.getQuestionName() +" record.", Toast.LENGTH_SHORT).show();
                    buttonView.setChecked(!isChecked);

                }

            }

        });

        // Same flow, storing 1 when checked; here the score is stored before the other boxes are
        // cleared, which makes no difference because their listeners skip changes that are not
        // pressed.
        holder.chkFive.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(buttonView.isPressed()){
                if(!isEditAllowed){
                    return;
                }
                if(result.getCanBeChange()){
                    if(isChecked){
                        result.setAnswerScore(1);
                        changeCheckPointState(holder.chkFive,holder.chkOne,holder.chkTwo, holder.chkThree, holder.chkFour);
                    }else{
                        result.setAnswerScore(0);
                    }

                    if (onProbationUpdate != null) {
                        onProbationUpdate.onAppraisalResultSet(probationPoints);
                    }
                }else{
                    Toast.makeText(context, "You cannot change "+ result.getQuestionName() +" record.", Toast.LENGTH_SHORT).show();
                    buttonView.setChecked(!isChecked);
                }
            }
        });

    }

    /**
     * Makes the five boxes act as a single choice by checking the first argument and clearing the
     * rest; callers must pass all five boxes with the selected one first, or an earlier check can
     * remain visible.
     */
    void changeCheckPointState(CheckBox selectedCheckBox,CheckBox one ,CheckBox two , CheckBox three , CheckBox four){

        selectedCheckBox.setChecked(true);
        one.setChecked(false);
        two.setChecked(false);
        three.setChecked(false);
        four.setChecked(false);


    }

    @Override
    public int getItemCount() {
        return probationPoints.size();
    }


    /**
     * Resolves the title and the five checkboxes once per inflated row, so binding does no view
     * lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle  ;
        final CheckBox chkOne,chkTwo,chkThree,chkFour ,chkFive;

        final RelativeLayout relativeLayout;

        private ViewHolder(View view) {
            super(view);

            txtTitle = view.findViewById(R.id.txtTitle);

            chkOne = view.findViewById(R.id.chkOne);
            chkTwo = view.findViewById(R.id.chkTwo);
            chkThree = view.findViewById(R.id.chkThree);
            chkFour = view.findViewById(R.id.chkFour);
            chkFive = view.findViewById(R.id.chkFive);
            relativeLayout = view.findViewById(R.id.two_line_item);
        }
    }

}
