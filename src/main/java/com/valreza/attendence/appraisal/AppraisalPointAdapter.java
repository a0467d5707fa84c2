/*
 * Shows appraisal points as rows of five score boxes the user can set, and keeps each
 * AppraisalPoint's earned score in step with those boxes. Binding first marks the box for the
 * stored score. It then attaches a listener to every box that acts only on a user press: the
 * listener checks that the point may change, writes the new score or zero, and passes the whole
 * list to the onAppraisalUpdate host. setAttendanceAndPunctualityData fills two named points from
 * counts, locks them and refreshes their rows. The constructor casts the context to
 * onAppraisalUpdate, so the context must implement it.
 */
package com.valreza.attendence.appraisal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.R;
import com.valreza.attendence.interfaces.onAppraisalUpdate;
import com.valreza.attendence.models.AppraisalPoint;
import com.valreza.attendence.models.StringUtils;

import java.util.ArrayList;

public class AppraisalPointAdapter extends RecyclerView.Adapter<AppraisalPointAdapter.ViewHolder> {
    private final Context context;
    private final onAppraisalUpdate onProbationUpdate;
    /**
     * Shared with the host. The box listeners and setAttendanceAndPunctualityData change these
     * items in place and send this same list back through onAppraisalPointSet.
     */
    ArrayList<AppraisalPoint> probationPoints;
    int newColor;

    public AppraisalPointAdapter(Context context, ArrayList<AppraisalPoint> probationPoints) {
        this.context = context;
        this.probationPoints = probationPoints;
        // A context that does not implement onAppraisalUpdate makes this cast throw
        // ClassCastException.
        this.onProbationUpdate = (onAppraisalUpdate) context;
        this.newColor = ContextCompat.getColor(this.context, R.color.colorPrimary);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_appraisal_point_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Captured by the box listeners below, which write the new score straight into this item
        // rather than looking it up by position.
        final AppraisalPoint choicePoint = probationPoints.get(position);
        holder.txtTitle.setText(choicePoint.getTitle());
        int earnPoint = choicePoint.getEarnPoint();
        // Same reversed mapping as the log view: 5 checks chkOne and 1 checks chkFive, while zero
        // clears every box. This runs before the new listeners are attached, and any listeners
        // left on a recycled view ignore it because no box is pressed.
        if (earnPoint > 0) {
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
        // The isPressed check limits the handler to user touches. Binding and
        // changeCheckPointState set boxes in code, which fires listeners on boxes that are not
        // pressed, and those listeners return without acting. Checking chkOne records 5.
        // Unchecking it records 0 and leaves every box clear.
        holder.chkOne.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed()) {
                // For a locked point, the box is flipped back to its state before the press and a
                // toast names the point. The score and the host are left alone.
                if (choicePoint.getCanBeChanged()) {
                    if (isChecked) {
                        changeCheckPointState(holder.chkOne, holder.chkTwo, holder.chkThree, holder.chkFour, holder.chkFive);
                        choicePoint.setEarnPoint(5);
                    } else {
                        choicePoint.setEarnPoint(0);
                    }
                    // The host receives the full list after every accepted change, not just the
                    // changed point.
                    if (this.onProbationUpdate != null) {
                        this.onProbationUpdate.onAppraisalPointSet(probationPoints);
                    }
                } else {
                    compoundButton.setChecked(!isChecked);
                    Toast.makeText(context, "You cannot change " + choicePoint.getTitle() + " record.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same handling as chkOne, except that a check records 4.
        holder.chkTwo.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed()) {
                if (choicePoint.getCanBeChanged()) {
                    if (isChecked) {
                        changeCheckPointState(holder.chkTwo, holder.chkOne, holder.chkThree, holder.chkFour, holder.chkFive);
                        choicePoint.setEarnPoint(4);
                    } else {
                        choicePoint.setEarnPoint(0);
                    }
                    if (this.onProbationUpdate != null) {
                        this.onProbationUpdate.onAppraisalPointSet(probationPoints);
                    }
                } else {
                    compoundButton.setChecked(!isChecked);
                    Toast.makeText(context, "You cannot change " + choicePoint.getTitle() + " record.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same handling as chkOne, except that a check records 3.
        holder.chkThree.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed()) {
                if (choicePoint.getCanBeChanged()) {
                    if (isChecked) {
                        changeCheckPointState(holder.chkThree, holder.chkOne, holder.chkTwo, holder.chkFour, holder.chkFive);
                        choicePoint.setEarnPoint(3);
                    } else {
                        choicePoint.setEarnPoint(0);
                    }
                    if (this.onProbationUpdate != null) {
                        this.onProbationUpdate.onAppraisalPointSet(probationPoints);
                    }
                } else {
                    compoundButton.setChecked(!isChecked);
                    Toast.makeText(context, "You cannot change " + choicePoint.getTitle() + " record.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same handling as chkOne, except that a check records 2.
        holder.chkFour.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed()) {
                if (choicePoint.getCanBeChanged()) {
                    if (isChecked) {
                        changeCheckPointState(holder.chkFour, holder.chkOne, holder.chkTwo, holder.chkThree, holder.chkFive);
                        choicePoint.setEarnPoint(2);
                    } else {
                        choicePoint.setEarnPoint(0);
                    }
                    if (this.onProbationUpdate != null) {
                        this.onProbationUpdate.onAppraisalPointSet(probationPoints);
                    }
                } else {
                    compoundButton.setChecked(!isChecked);
                    Toast.makeText(context, "You cannot change " + choicePoint.getTitle() + " record.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same handling as chkOne, except that a check records 1. Here the score is set before the
        // other boxes are cleared, with the same result, because those clears are ignored as
        // unpressed.
        holder.chkFive.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed()) {
                if (choicePoint.getCanBeChanged()) {
                    if (isChecked) {
                        choicePoint.setEarnPoint(1);
                        changeCheckPointState(holder.chkFive, holder.chkOne, holder.chkTwo, holder.chkThree, holder.chkFour);
                    } else {
                        choicePoint.setEarnPoint(0);
                    }
                    if (this.onProbationUpdate != null) {
                        this.onProbationUpdate.onAppraisalPointSet(probationPoints);
                    }
                } else {
                    compoundButton.setChecked(!isChecked);
                    Toast.makeText(context, "You cannot change " + choicePoint.getTitle() + " record.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks the first box and clears the other four, so each row shows at most one mark.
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
     * Turns two counts into scores from 1 to 5 by range. It writes them into the points titled
     * "Punctuality/Attendance" and "Availability" (matched ignoring case), locks those points
     * against edits, redraws each updated row and tells the host once. punctuality_value feeds the
     * "Punctuality/Attendance" score, and month_value feeds the "Availability" score.
     */
    void setAttendanceAndPunctualityData(int month_value, int punctuality_value) {
        // Ranges for punctuality_value: up to 8 (negatives included) gives 5, 9 to 11 gives 4, 12
        // to 16 gives 3, 17 to 20 gives 2, and anything above 20 keeps the default of 1. For
        // example, 10 gives 4. The ranges do not overlap, so at most one branch applies.
        int attendance_data = 1;
        if (punctuality_value <= 8) {
            attendance_data = 5;
        }
        if (punctuality_value >= 9 && punctuality_value <=11) {
            attendance_data = 4;
        }
        if (punctuality_value >= 12 && punctuality_value <=16) {
            attendance_data = 3;
        }
        if (punctuality_value >= 17 && punctuality_value <=20) {
            attendance_data = 2;
        }
        // Ranges for month_value: up to 4 gives 5, 5 to 8 gives 4, 9 to 12 gives 3, 13 to 15 gives
        // 2, and anything above 15 stays at 1. For example, 13 gives 2.
        int punctuality_data = 1;
        if (month_value <= 4) {
            punctuality_data = 5;
        }
        if (month_value >= 5 && month_value <=8) {
            punctuality_data = 4;
        }
        if (month_value >= 9 && month_value <=12) {
            punctuality_data = 3;
        }
        if (month_value >= 13 && month_value <=15) {
            punctuality_data = 2;
        }

        // Every matching item is updated, so items with duplicate titles all receive the same
        // score. Null items and items with empty titles are skipped.
        for (int index = 0; index < this.probationPoints.size(); index++) {
            AppraisalPoint p = this.probationPoints.get(index);
            if (p != null && !StringUtils.isEmpty(p.getTitle())) {
                if (p.getTitle().equalsIgnoreCase("Punctuality/Attendance")) {
                    p.setEarnPoint(attendance_data);
                    p.setCanBeChanged(false);
                    // Redraws only this row so its boxes show the new score. From then on, the
                    // row's box listeners refuse presses because the point is locked.
                    this.notifyItemChanged(index);
                }
            }
            if (p != null && !StringUtils.isEmpty(p.getTitle())) {
                if (p.getTitle().equalsIgnoreCase("Availability")) {
                    p.setEarnPoint(punctuality_data);
                    p.setCanBeChanged(false);
                    this.notifyItemChanged(index);
                }
            }
        }
        // Runs even when no title matched, so the host always gets the list after this method.
        if (this.onProbationUpdate != null) {
            this.onProbationUpdate.onAppraisalPointSet(probationPoints);
        }
    }

    /**
     * Holds the views of one row. They are looked up once when the row is inflated and reused on
     * each bind.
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
