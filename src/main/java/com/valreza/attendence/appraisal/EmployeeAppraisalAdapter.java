/*
 * Lists employees for appraisal, showing each one either as an initial-letter avatar when no
 * appraisal exists or, once one is added, as a percentage with a colored grade badge. Row and edit
 * taps first check for a network connection, then go to the hosting context through
 * onEmployeeClickListener, choosing add or edit by whether the employee's appraisal id is above
 * zero. A reset mode, switched by setResetAppraisal, replaces the check icon of appraised rows
 * with a radio image whose state lives in each employee's selectedForReset flag. CustomFilter
 * handles search by swapping the adapter's list for a name-filtered subset of the list it was
 * created with.
 */
package com.valreza.attendence.appraisal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.valreza.attendence.R;
import com.valreza.attendence.interfaces.onEmployeeClickListener;
import com.valreza.attendence.models.AppraisalEmployee;
import com.valreza.attendence.models.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class EmployeeAppraisalAdapter   extends RecyclerView.Adapter<EmployeeAppraisalAdapter.ViewHolder> implements Filterable {

    /**
     * The list currently shown; the filter replaces this reference, so after a search it points to
     * the filtered subset and not to the list passed to the constructor.
     */
    ArrayList<AppraisalEmployee> employees = null;
    private CustomFilter filter;

    int newColor ;
    ColorGenerator generator = ColorGenerator.MATERIAL;
    private onEmployeeClickListener employeeClickListener;

    private final Context context;
    /**
     * When true, appraised rows show a radio selector in place of the check icon; only
     * setResetAppraisal changes it, and rows without an appraisal ignore it.
     */
    boolean resetAppraisal = false;


    public EmployeeAppraisalAdapter(final Context context, final ArrayList<AppraisalEmployee> item) {
        this.context = context;
        employees = item;
        // The context must implement onEmployeeClickListener, or this cast throws
        // ClassCastException.
        this.employeeClickListener = (onEmployeeClickListener) context;
        this.newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public Filter getFilter() {
        // Built once and cached, so the filter keeps the employees list from the first call as its
        // search source; every later search runs against that full list, not against the previous
        // result.
        if (filter == null) {
            filter = new CustomFilter(employees, this);
        }
        return filter;
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with no parent means the row root's layout_ attributes from the XML are not
        // applied, and the row gets default layout params from the layout manager instead.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_employee_appraisal_row,null);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final AppraisalEmployee employee = employees.get(position);
        String empName = employee.getEmployeeName();
        holder.txtID.setText("Emp Id: "+employee.getEmpID());
        holder.txtEmployeeName.setText(employee.getEmployeeName());
        holder.txtEmployeeDesignation.setText(employee.getTradeDesc());
        // A fresh random color is drawn on every bind, so an employee's initial avatar can change
        // color whenever its row is rebound.
        int color = generator.getRandomColor();

        // A probation status of "1" paints the name red; any other value paints it grey.
        if(employee.getProbationStatus().equals("1")){
            holder.txtEmployeeName.setTextColor(ContextCompat.getColor(this.context, R.color.red));
        }else{
            holder.txtEmployeeName.setTextColor(ContextCompat.getColor(this.context, R.color.grey));
        }

        if(employee.isAppraisalAdded()){
            holder.secondary_action.setVisibility(View.GONE);
            holder.appraisalMasterLayout.setVisibility(View.VISIBLE);
            holder.profilePhoto.setVisibility(View.VISIBLE);
            holder.btnRadSelect.setVisibility(View.GONE);
            holder.profilePhoto.setImageResource(R.drawable.ic_checked_2);
            holder.txtEarnPoints.setText(employee.getPercentage() + " %");
            holder.txtGrade.setText(employee.getGrade());
            int percentage =employee.getPercentage();
            // The bands are tested from the top down, so each else-if only needs its lower bound.
            // For example, 90 fails the 95 test and lands in the 86 to 94 B band with navy text,
            // while anything below 50, including negative values, falls through to E.
            if(percentage >= 95){
                holder.txtGrade.setBackgroundResource(R.drawable.a_grade_circle);
                holder.txtGrade.setTextColor(ContextCompat.getColor(this.context, R.color.white_color));
            }else if(percentage <= 94 && percentage >=86){
                holder.txtGrade.setBackgroundResource(R.drawable.b_grade_circle);
                holder.txtGrade.setTextColor(ContextCompat.getColor(this.context, R.color.Navy));
            } else if(percentage <= 85 && percentage >=70){
                holder.txtGrade.setBackgroundResource(R.drawable.c_grade_circle);
                holder.txtGrade.setTextColor(ContextCompat.getColor(this.context, R.color.Navy));
            }else if(percentage <= 69 && percentage >=50){
                holder.txtGrade.setBackgroundResource(R.drawable.d_grade_circle);
                holder.txtGrade.setTextColor(ContextCompat.getColor(this.context, R.color.white_color));
            }else {
                holder.txtGrade.setBackgroundResource(R.drawable.e_grade_circle);
                holder.txtGrade.setTextColor(ContextCompat.getColor(this.context, R.color.white_color));
            }

            // Reset mode is handled only inside the appraised branch, so the radio selector is
            // only ever shown for employees with an appraisal.
            if(resetAppraisal){
                holder.profilePhoto.setVisibility(View.GONE);
                holder.btnRadSelect.setVisibility(View.VISIBLE);

                if(employee.getSelectedForReset()){
                    holder.btnRadSelect.setImageResource(R.drawable.ic_radio_button_selected);
                }
                else{
                    holder.btnRadSelect.setImageResource(R.drawable.ic_radio_button_unselected);
                }

            }else{
                holder.profilePhoto.setVisibility(View.VISIBLE);
                holder.btnRadSelect.setVisibility(View.GONE);
            }

        }else{
            holder.profilePhoto.setVisibility(View.VISIBLE);
            holder.btnRadSelect.setVisibility(View.GONE);
            holder.appraisalMasterLayout.setVisibility(View.GONE);
            holder.secondary_action.setVisibility(View.VISIBLE);
            // Expects a non-empty name, since charAt(0) throws on an empty string.
            String nameInitial = String.valueOf(empName.charAt(0));
            TextDrawable drawable = TextDrawable.builder().buildRound(nameInitial, color);
            holder.profilePhoto.setImageDrawable(drawable);

        }


        // Toggles the employee's reset flag and rebinds only this row so the radio image redraws;
        // the flag is kept on the model, so it survives view recycling.
        holder.btnRadSelect.setOnClickListener( view -> {
            if(employee.getSelectedForReset()){
                employee.setSelectedForReset(false);
                notifyItemChanged(position);

            }else{
                employee.setSelectedForReset(true);
                notifyItemChanged(position);
            }

        });

        holder.relativeLayout.setOnClickListener(view -> {
            // Both taps need a connection; when offline they show an error toast and call no
            // listener method.
            if(Utils.isNetWorkAvailable(context)){
                // An appraisal id above zero means an appraisal exists, so the tap opens it for
                // editing and also shows a toast saying so; zero or less starts a new one through
                // onEmployeeClick.
                if(employee != null && employee.getAppraisalID() > 0){
                    employeeClickListener.onAppraisalEditClick(position, employee);
                    Toast.makeText(context, "Appraisal already added.", Toast.LENGTH_SHORT).show();
                }
                else {
                    employeeClickListener.onEmployeeClick(position, employee);
                }

            }else{
                Toasty.error(context,"You are not connected to internet.").show();
            }

        });

        holder.btnEdit.setOnClickListener(view -> {
            if(Utils.isNetWorkAvailable(context)){
                // The reverse of the row-tap test: the edit button reaches onAppraisalEditClick
                // only when the appraisal id is above zero, and otherwise asks for an appraisal to
                // be added first.
                if(employee != null && employee.getAppraisalID() <= 0){
                    Toast.makeText(context, "Please add appraisal first then you can edit it .", Toast.LENGTH_SHORT).show();
                }
                else{
                    employeeClickListener.onAppraisalEditClick(position, employee);

                }

            }else{
                Toasty.error(context,"You are not connected to internet.").show();
            }

        });
    }

    /**
     * Leaving reset mode clears the selection on every employee in the list currently held, which
     * after a search is the filtered subset. notifyDataSetChanged then rebinds all rows to show or
     * hide the radios.
     */
    public void setResetAppraisal(boolean resetAppraisal) {
        this.resetAppraisal = resetAppraisal;
        if(!resetAppraisal){
            for (AppraisalEmployee emp: employees) {
                emp.setSelectedForReset(false);
            }
        }
        notifyDataSetChanged();

    }


    @Override
    public int getItemCount() {
        return employees.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtGrade  ;
        final TextView txtEarnPoints  ;
        final TextView txtID  ;
        final TextView txtEmployeeName  ;
        final TextView txtJoiningDate  ;
        final TextView txtProbationCompletion  ;
        final TextView txtEmployeeDesignation  ;
        final ImageView secondary_action ;
        final ImageView profilePhoto ;
        final RelativeLayout relativeLayout;

        final RelativeLayout appraisalMasterLayout;

        final TextView btnEdit ;
        final AppCompatImageView btnRadSelect;

        private ViewHolder(View view) {
            super(view);

            txtGrade = view.findViewById(R.id.txtGrade);
            txtEarnPoints = view.findViewById(R.id.txtEarnPoints);
            txtID = view.findViewById(R.id.txtID);
            txtEmployeeName = view.findViewById(R.id.txtEmployeeName);
            txtJoiningDate = view.findViewById(R.id.txtJoiningDate);
            txtProbationCompletion = view.findViewById(R.id.txtProbationCompletion);
            txtEmployeeDesignation = view.findViewById(R.id.txtEmployeeDesignation);
            secondary_action = view.findViewById(R.id.secondary_action);
            profilePhoto = view.findViewById(R.id.profilePhoto);
            relativeLayout = view.findViewById(R.id.two_line_item);
            appraisalMasterLayout = view.findViewById(R.id.appraisalMasterLayout);
            btnEdit = view.findViewById(R.id.btnEdit);
            btnRadSelect = view.findViewById(R.id.btnRadSelect);
        }
    }

    /**
     * Keeps its source list apart from the adapter's shown list, so a search can be widened again
     * after it has narrowed the rows.
     */
    public class CustomFilter extends Filter {

        EmployeeAppraisalAdapter adapter ;
        List<AppraisalEmployee> filterList;

        public CustomFilter(List<AppraisalEmployee> filterList,EmployeeAppraisalAdapter adapter) {

            this.adapter = adapter;
            this.filterList = filterList;

        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                constraint = constraint.toString().toUpperCase();
                ArrayList<AppraisalEmployee> filteredEmployees = new ArrayList<AppraisalEmployee>();

                for (int i = 0; i < filterList.size(); i++) {
                    if (filterList.get(i).getEmployeeName().toUpperCase().contains(constraint)
                    ) {
                        filteredEmployees.add(filterList.get(i));
                    }
                }
                results.count = filteredEmployees.size();
                results.values = filteredEmployees;
            } else {
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread; both values performFiltering stores are ArrayLists, either
            // a new one or the source list taken from the adapter. Replacing the reference and
            // calling notifyDataSetChanged rebinds every row with the result.
            adapter.employees = (ArrayList<AppraisalEmployee>) results.values;
            adapter.notifyDataSetChanged();
        }
    }

}
