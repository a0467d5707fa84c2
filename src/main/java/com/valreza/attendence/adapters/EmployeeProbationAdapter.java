/*
 * Shows probation employees as rows. Each row has the employee id, name, trade description, a
 * round badge with the name's first letter, and the hire and probation-completion dates. For each
 * date, the formatted value is shown when it is non-empty. Tapping a row checks
 * Utils.isNetWorkAvailable. If it returns true, the row's employee is serialized to JSON with Gson
 * and AddProbationActivity is opened with it. Otherwise an error toast is shown. The list comes
 * from the constructor by reference.
 */
package com.valreza.attendence.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.valreza.attendence.R;
import com.valreza.attendence.models.ProbationEmployee;
import com.valreza.attendence.models.StringUtils;
import com.valreza.attendence.models.Utils;
import com.valreza.attendence.ui.AddProbationActivity;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class EmployeeProbationAdapter extends RecyclerView.Adapter<EmployeeProbationAdapter.ViewHolder> {
    private final Context context;
    ArrayList<ProbationEmployee> employees = null;
    int newColor;
    /**
     * A random colour is picked from this palette on every bind, so the same employee's badge can
     * change colour when its row is rebound while scrolling.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;

    public EmployeeProbationAdapter(Context context, ArrayList<ProbationEmployee> item) {
        this.context = context;
        this.employees = item;
        this.newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_employee_probation_row, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ProbationEmployee employee = employees.get(position);
        String employeeName = employee.getEmployeeName();
        holder.txtID.setText("Emp Id: " + employee.getEmpID());
        holder.txtEmployeeName.setText(employee.getEmployeeName());
        holder.txtEmployeeDesignation.setText(employee.getTradeDesc());

        int r = generator.getRandomColor();
        // charAt(0) throws on an empty name, and a null name fails here too.
        String firstLetter = String.valueOf(employeeName.charAt(0));
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(firstLetter, r);
        holder.profilePhoto.setImageDrawable(drawable);

        // Falls back to the raw completion date only when the formatted one is empty.
        if (StringUtils.isEmpty(employee.getProbationCompleteFormattedDate())) {
            holder.txtProbationCompletion.setText(employee.getProbationCompleteDate());
        } else {
            holder.txtProbationCompletion.setText(employee.getProbationCompleteFormattedDate());
        }
        if (StringUtils.isEmpty(employee.getHireFormattedDate())) {
            holder.txtJoiningDate.setText(employee.getHireDate());
        } else {
            // Reads the list again by position, which returns the same object as employee at bind
            // time.
            holder.txtJoiningDate.setText(employees.get(position).getHireFormattedDate());
        }
        // The lambda captures the employee object bound here, so a tap sends that object rather
        // than looking the position up again.
        holder.relativeLayout.setOnClickListener(v -> {
            if (Utils.isNetWorkAvailable(context)) {
                Intent intent = new Intent(context, AddProbationActivity.class);
                String probationEmployeeString = new Gson().toJson(employee);
                // The receiving activity must read the JSON under the key "selectedEmployee" and
                // parse it back into the same model for the fields to line up.
                intent.putExtra("selectedEmployee", probationEmployeeString);
                context.startActivity(intent);
            } else {
                Toasty.error(context, "You are not connected to internet.").show();
            }
        });

    }


    @Override
    public int getItemCount() {
        return employees.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtID;
        final TextView txtEmployeeName;
        final TextView txtJoiningDate;
        final TextView txtProbationCompletion;
        final TextView txtEmployeeDesignation;
        final RelativeLayout relativeLayout;
        final ImageView profilePhoto;


        private ViewHolder(final View itemView) {
            super(itemView);
            txtID = (TextView) itemView.findViewById(R.id.txtID);
            txtEmployeeName = (TextView) itemView.findViewById(R.id.txtEmployeeName);
            txtJoiningDate = (TextView) itemView.findViewById(R.id.txtJoiningDate);
            txtProbationCompletion = (TextView) itemView.findViewById(R.id.txtProbationCompletion);
            txtEmployeeDesignation = (TextView) itemView.findViewById(R.id.txtEmployeeDesignation);
            profilePhoto = (ImageView) itemView.findViewById(R.id.profilePhoto);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.two_line_item);
        }
    }
}
