/*
 * Shows one row per employee for HR: those with a recorded appraisal get their first appraisal's
 * percentage and a colored grade badge, and the rest get a round letter avatar. A search query can
 * narrow the list through getFilter. CustomFilter keeps the list it was created with and, on each
 * query, hands the adapter a new list of matches, which onBindViewHolder and getItemCount then
 * read. Tapping a row whose first appraisal has question entries opens
 * ShowAppraisalAsHrBottomSheet for that employee, which needs the context to be an
 * AppCompatActivity.
 */
package com.valreza.attendence.appraisal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.valreza.attendence.R;
import com.valreza.attendence.bottomsheet.ShowAppraisalAsHrBottomSheet;
import com.valreza.attendence.interfaces.onEmployeeClickListener;
import com.valreza.attendence.models.AppraisalModel;
import com.valreza.attendence.models.HRAppraisalEmployee;

import java.util.ArrayList;
import java.util.List;

public class ViewAppraisalByHRAdapter extends RecyclerView.Adapter<ViewAppraisalByHRAdapter.ViewHolder> implements Filterable {

    private final Context context;
    int newColor;
    /**
     * The list shown on screen; each filter result replaces it, so it may be a filtered subset
     * rather than the list passed to the constructor.
     */
    ArrayList<HRAppraisalEmployee> employees = null;
    /**
     * One shared palette that supplies the avatar colors.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;
    private CustomFilter filter;
    private onEmployeeClickListener employeeClickListener;

    public ViewAppraisalByHRAdapter(Context context, ArrayList<HRAppraisalEmployee> item) {
        employees = new ArrayList<>();
        this.context = context;
        employees = item;
        newColor = ContextCompat.getColor(context, R.color.colorPrimary);


    }

    @Override
    public Filter getFilter() {
        // The filter is created once, so it keeps the list that employees refers to at the first
        // call. Later queries search that full list even after publishResults has replaced
        // employees.
        if (filter == null) {
            filter = new CustomFilter(employees, this);
        }
        return filter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_hr_employee_appraisal_row, parent, false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Position indexes the current list, which may be the filtered one.
        final HRAppraisalEmployee employee = employees.get(position);


        String employeeName = employee.getEmployeeName();


        holder.txtID.setText("Emp Id: " + employee.getEmpID());
        holder.txtEmployeeName.setText(employee.getEmployeeName());

        // A new color is picked on every bind, so an avatar can change color when its row is
        // rebound or scrolled back into view.
        int color = generator.getRandomColor();


        // Only the first appraisal model is shown; the rest of the list is not read here.
        if (employee.getAppraisalModels() != null && employee.getAppraisalModels().size() > 0) {
            holder.secondary_action.setVisibility(View.GONE);
            holder.appraisalMasterLayout.setVisibility(View.VISIBLE);
            holder.profilePhoto.setImageResource(R.drawable.ic_checked_2);
            holder.txtEarnPoints.setText(employee.getAppraisalModels().get(0).getPercentage() + " %");
            holder.txtGrade.setText("" + employee.getAppraisalModels().get(0).getGrade());
            //Grade Color

            int appraisalPercentage = employee.getAppraisalModels().get(0).getPercentage();

            // Bands by whole percent: 95 and up, 86 to 94, 70 to 85, 50 to 69, and anything below
            // 50 (negatives included) falls to the last branch. For example, 88 takes the second
            // band, with navy text on the b circle.
            if (appraisalPercentage >= 95) {
                holder.txtGrade.setBackgroundResource(R.drawable.a_grade_circle);
                holder.txtGrade.setTextColor(ContextCompat.getColor(context, R.color.white_color));

            } else if (appraisalPercentage <= 94 && appraisalPercentage >= 86) {
                holder.txtGrade.setBackgroundResource(R.drawable.b_grade_circle);
                holder.txtGrade.setTextColor(ContextCompat.getColor(context, R.color.Navy));

            } else if (appraisalPercentage <= 85 && appraisalPercentage >= 70) {
                holder.txtGrade.setBackgroundResource(R.drawable.c_grade_circle);
                holder.txtGrade.setTextColor(ContextCompat.getColor(context, R.color.Navy));

            } else if (appraisalPercentage <= 69 && appraisalPercentage >= 50) {
                holder.txtGrade.setBackgroundResource(R.drawable.d_grade_circle);
                holder.txtGrade.setTextColor(ContextCompat.getColor(context, R.color.white_color));


            } else {
                holder.txtGrade.setBackgroundResource(R.drawable.e_grade_circle);
                holder.txtGrade.setTextColor(ContextCompat.getColor(context, R.color.white_color));

            }


        } else {
            holder.appraisalMasterLayout.setVisibility(View.GONE);
            holder.secondary_action.setVisibility(View.VISIBLE);
            // The avatar shows the name's first character as stored, with no change of case.
            String strName = String.valueOf(employeeName.charAt(0));
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(strName, color);

            holder.profilePhoto.setImageDrawable(drawable);
        }


        // The listener is set again on every bind and captures this row's employee, so a recycled
        // row opens the employee it was bound to last.
        holder.relativeLayout.setOnClickListener(view -> {
            // Only employees whose first appraisal carries at least one question entry open the
            // sheet; other taps do nothing.
            if (employee != null && employee.getAppraisalModels() != null && employee.getAppraisalModels().size() > 0
                    && employee.getAppraisalModels().get(0).getAppraisalQA() != null && employee.getAppraisalModels().get(0).getAppraisalQA().size() > 0) {
                try {
                    //Bottom Sheet check Hr MODULE

                    ShowAppraisalAsHrBottomSheet showAppraisalByHr = new ShowAppraisalAsHrBottomSheet(employee);
                    // The context given to the constructor must be an AppCompatActivity to reach
                    // its fragment manager; any exception thrown here is caught and the tap is
                    // ignored.
                    showAppraisalByHr.show(((AppCompatActivity) context).getSupportFragmentManager(),
                            ShowAppraisalAsHrBottomSheet.TAG);


                } catch (Exception ex) {
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    /**
     * Looks up the row's views by id once, when the row is inflated, so binding can set them
     * directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtGrade, txtEarnPoints;
        final TextView txtProbationCompletion, txtID, btnEdit, txtEmployeeName, txtJoiningDate, txtEmployeeDesignation;
        final ImageView secondary_action;
        final RelativeLayout relativeLayout, appraisalMasterLayout;
        final ImageView profilePhoto;


        private ViewHolder(View itemView) {
            super(itemView);
            txtGrade = itemView.findViewById(R.id.txtGrade);
            txtEarnPoints = itemView.findViewById(R.id.txtEarnPoints);
            txtID = itemView.findViewById(R.id.txtID);
            txtEmployeeName = itemView.findViewById(R.id.txtEmployeeName);
            txtJoiningDate = itemView.findViewById(R.id.txtJoiningDate);
            txtProbationCompletion = itemView.findViewById(R.id.txtProbationCompletion);
            txtEmployeeDesignation = itemView.findViewById(R.id.txtEmployeeDesignation);
            secondary_action = itemView.findViewById(R.id.secondary_action);
            profilePhoto = itemView.findViewById(R.id.profilePhoto);
            relativeLayout = itemView.findViewById(R.id.two_line_item);
            appraisalMasterLayout = itemView.findViewById(R.id.appraisalMasterLayout);
            btnEdit = itemView.findViewById(R.id.btnEdit);


        }
    }


    /**
     * As with any Filter, performFiltering runs off the main thread and publishResults runs on it.
     * filterList is the unfiltered source and is not changed here.
     */
    public class CustomFilter extends Filter {
        ViewAppraisalByHRAdapter adapter;
        List<HRAppraisalEmployee> filterList;

        public CustomFilter(List<HRAppraisalEmployee> filterList, ViewAppraisalByHRAdapter adapter) {
            this.adapter = adapter;
            this.filterList = filterList;
        }

        //FILTERING OCCURS
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();

            //CHECK CONSTRAINT VALIDITY
            if (charSequence != null && charSequence.length() > 0) {
                //CHANGE TO LOWER
                charSequence = charSequence.toString().toLowerCase();
                //STORE OUR FILTERED EMPLOYEES
                ArrayList<HRAppraisalEmployee> filteredEmployees = new ArrayList<>();
                // Keeps an employee when the lowercased query is a substring of the lowercased
                // name or employee ID. For example, the query "07" keeps an employee with ID
                // "E107", whatever the name.
                for (int i = 0; i < filterList.size(); i++) {
                    //CHECK
                    HRAppraisalEmployee employee = filterList.get(i);
                    if (employee.getEmployeeName().toLowerCase().contains(charSequence) || employee.getEmpID().toLowerCase().contains(charSequence)) {
                        //ADD EMPLOYEE TO FILTERED EMPLOYEES
                        filteredEmployees.add(filterList.get(i));
                    }
                }
                results.count = filteredEmployees.size();
                results.values = filteredEmployees;
            } else {
                // A null or empty query returns the source list itself, which brings back the full
                // view.
                results.count = filterList.size();
                results.values = filterList;

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the adapter's list with the result and redraws every row.
            adapter.employees = (ArrayList<HRAppraisalEmployee>) filterResults.values;
            //REFRESH
            adapter.notifyDataSetChanged();
        }
    }


}
