/*
 * Adapts a list of ModelMonth rows to a RecyclerView: each row inflates a shared attendance row
 * layout, and binding writes the month id into the remarks view and the month text into the date
 * view. The adapter keeps the list passed in, so it reads whatever that list holds at bind time.
 */
package com.valreza.attendence.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.R;

import java.util.ArrayList;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.ViewHolder> {
    ArrayList<ModelMonth> months = new ArrayList<>();
    private final Context context;
    int newColor;

    public MonthAdapter(Context context, ArrayList<ModelMonth> item) {
        super();
        this.context = context;
        // Stores the caller's list reference, replacing the empty list created at declaration, so
        // the caller and the adapter share one list.
        months = item;
        newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public MonthAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.each_attendence_row2, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Guard for an empty list, where get(position) would otherwise throw.
        if (months.size() < 1)
            return;
        // Position indexes the shared list directly, so it must stay below getItemCount, which
        // reports the same list's size.
        String data = months.get(position).getMonthid();
        holder.txtRemarks.setText(data);
        holder.txtDate.setText(months.get(position).getMonth_text());
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtRemarks, txtDate;

        private ViewHolder(View view) {
            super(view);
            txtDate = view.findViewById(R.id.txtDate);
            txtRemarks = view.findViewById(R.id.txtRemarks);
        }
    }
}
