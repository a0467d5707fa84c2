/*
 * Lists employees with their ERP id, name, designation and an initial badge. Tapping a row opens
 * AttendanceActivity with the employee's ID and name, but only when the network check passes;
 * otherwise an error toast is shown. Search goes through CustomFilter, which builds a result off
 * the UI thread and then swaps the adapter's employees field for the matches. The filter keeps the
 * list that employees held when getFilter was first called, and every query runs against that
 * list. An empty query brings that full list back.
 */
package com.valreza.attendence.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.valreza.attendence.R;
import com.valreza.attendence.models.Config;
import com.valreza.attendence.models.Employee;
import com.valreza.attendence.models.Utils;
import com.valreza.attendence.ui.AttendanceActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class EmployeesAdapter extends RecyclerView.Adapter<EmployeesAdapter.ViewHolder> implements Filterable {
    private final Context context;
    /**
     * Replaced by publishResults, so positions and getItemCount always refer to the list currently
     * shown, whether filtered or full.
     */
    ArrayList<Employee> employees = null;
    private CustomFilter filter;
    int newColor;
    ColorGenerator generator = ColorGenerator.MATERIAL;

    public EmployeesAdapter(Context context, ArrayList<Employee> item) {
        this.context = context;
        this.employees = item;
        this.newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public Filter getFilter() {
        // Created once, on first use. Its search base is the employees list at that moment, and
        // later queries never narrow an already-filtered result.
        if (filter == null) {
            filter = new CustomFilter(employees, EmployeesAdapter.this);
        }
        return filter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_employee_row, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String firstName = employees.get(position).getName();
        // An empty name makes charAt(0) throw.
        char firstNameLetter = firstName.charAt(0);
        holder.txtID.setText("ERP Id: " + employees.get(position).getEMPID_ERP());
        holder.txtEmployeeName.setText(employees.get(position).getName());
        holder.txtEmployeeDesignation.setText(employees.get(position).getDesignation());
        // A new random palette colour is chosen on every bind, so a badge's colour is not fixed
        // per employee.
        int r = generator.getRandomColor();
        String info = String.valueOf(firstNameLetter);
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(info, r);
        holder.profilePhoto.setImageDrawable(drawable);
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The employee is looked up by position at tap time, in whichever list the
                // employees field then holds. notifyDataSetChanged after filtering rebinds the
                // rows so positions match.
                if (Utils.isNetWorkAvailable(context)) {
                    Intent intent = new Intent(context, AttendanceActivity.class);
                    // The extra carries getID(), not the ERP id shown in the row.
                    intent.putExtra(Config.EmpNo, employees.get(position).getID());
                    intent.putExtra(Config.Name, employees.get(position).getName());
                    context.startActivity(intent);
                } else {
                    Toasty.error(context, "You are not connected to internet.").show();
                }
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
        final TextView txtEmployeeDesignation;
        final ImageView profilePhoto;
        final RelativeLayout relativeLayout;


        private ViewHolder(final View itemView) {
            super(itemView);
            txtID = (TextView) itemView.findViewById(R.id.txtID);
            txtEmployeeName = (TextView) itemView.findViewById(R.id.txtEmployeeName);
            txtEmployeeDesignation = (TextView) itemView.findViewById(R.id.txtEmployeeDesignation);
            profilePhoto = (ImageView) itemView.findViewById(R.id.profilePhoto);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.two_line_item);

        }
    }

    /**
     * Under Android's Filter contract, performFiltering runs on a worker thread and publishResults
     * runs on the UI thread. Only publishResults touches the adapter.
     */
    public class CustomFilter extends Filter {
        EmployeesAdapter adapter;
        List<Employee> filterList;

        public CustomFilter(List<Employee> filterList, EmployeesAdapter adapter) {
            this.adapter = adapter;
            this.filterList = filterList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // Matching is a case-insensitive substring test on either the name or the ERP id. For
            // example, the query "e12" becomes "E12" and matches an ERP id of "E120".
            if (charSequence != null && charSequence.length() > 0) {
                charSequence = charSequence.toString().toUpperCase();
                ArrayList<Employee> filteredResource = new ArrayList();
                for (int i = 0; i < filterList.size(); i++) {
                    // A null name or ERP id in the source list makes toUpperCase throw.
                    if (filterList.get(i).getName().toUpperCase().contains(charSequence) || filterList.get(i).getEMPID_ERP().toUpperCase().contains(charSequence)) {
                        filteredResource.add(filterList.get(i));
                    }
                }
                results.count = filteredResource.size();
                results.values = filteredResource;
            } else {
                // A null or empty query returns the source list itself, which restores the full
                // list.
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults
                filterResults) {
            // The cast holds because both branches store an ArrayList: the filtered copy, or the
            // adapter's original ArrayList passed in as the source.
            adapter.employees = (ArrayList<Employee>) filterResults.values;
            adapter.notifyDataSetChanged();
        }
    }
}
