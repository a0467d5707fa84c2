/*
 * A RecyclerView adapter that shows departments by name and filters them by a case-insensitive
 * substring. The full list sits in allDepartments and the shown list in departments; both start as
 * the same list object. The filter always searches the full list and swaps in a new list, and
 * binding and counting read only the shown one. Tapping a row starts EmployeeActivity with that
 * department's ID and name.
 */
package com.valreza.attendence.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.R;
import com.valreza.attendence.models.Department;
import com.valreza.attendence.ui.EmployeeActivity;

import java.util.ArrayList;

/**
 * Department list, narrowed by name through getFilter(); a tap opens that department's employees.
 */
public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.ViewHolder> implements Filterable {
    private final Context context;
    /**
     * Never reassigned, so clearing the search brings back every row.
     */
    private final ArrayList<Department> allDepartments;
    /**
     * Read by onBindViewHolder and getItemCount. publishResults replaces it with each filter
     * result.
     */
    ArrayList<Department> departments;

    public DepartmentAdapter(Context context, ArrayList<Department> item) {
        this.context = context;
        this.allDepartments = item;
        this.departments = item;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_department_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The department is captured at each bind, so a recycled holder's listener always opens
        // the row it currently shows.
        final Department department = departments.get(position);
        holder.txtDepartmentName.setText(department.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EmployeeActivity.class);
                intent.putExtra("DepartmentID", department.getID());
                intent.putExtra("DepartmentName", department.getName());
                // Always false when opened from this list.
                intent.putExtra("isMyDepartment", false);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return departments.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<Department> filtered = new ArrayList<>();
                // A null query becomes empty, and every name contains the empty string, so a null
                // or empty query shows all departments. Example: "acc" becomes "ACC" and matches
                // "Accounts".
                String query = charSequence == null ? "" : charSequence.toString().toUpperCase();
                for (Department department : allDepartments) {
                    if (department.getName().toUpperCase().contains(query)) {
                        filtered.add(department);
                    }
                }
                results.count = filtered.size();
                // The result list is built in performFiltering, off the UI thread. It is handed
                // over in publishResults, which runs on the UI thread.
                results.values = filtered;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                departments = (ArrayList<Department>) filterResults.values;
                // A full refresh, since any number of rows may have appeared or gone.
                notifyDataSetChanged();
            }
        };
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDepartmentName;

        private ViewHolder(View itemView) {
            super(itemView);
            // The lookup is done once per holder, not on every bind.
            txtDepartmentName = (TextView) itemView.findViewById(R.id.txtDepartmentName);
        }
    }
}
