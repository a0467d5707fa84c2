/*
 * Feeds a list of ModelMonth entries into a RecyclerView, one inflated row per entry. The adapter
 * keeps the caller's list object itself rather than a copy, so the caller must notify the adapter
 * after changing that list. Each bind reads the entry at the row's position and writes its id and
 * text into two TextViews, which ViewHolder looks up once per row.
 */
package com.valreza.attendence.Activities;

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
    ArrayList<ModelMonth> attendanceRecord = new ArrayList<ModelMonth>();
    private final Context context;

    int newColor;


    public MonthAdapter(Context context, ArrayList<ModelMonth> item) {
        this.context = context;
        this.attendanceRecord = item;
        newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the row is not attached here; RecyclerView adds it to the
        // list itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.each_attendence_row2,
                        null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (attendanceRecord.size() < 1) {
            return;
        }

        // The month id goes into txtRemarks and the month text into txtDate, the reverse of what
        // the view names suggest.
        String monthid = attendanceRecord.get(position).getMonthid();

        holder.txtRemarks.setText(monthid);
        holder.txtDate.setText(attendanceRecord.get(position).getMonth_text());
    }

    @Override
    public int getItemCount() {
        return attendanceRecord.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView txtDate;
        final TextView txtRemarks;


        private ViewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtRemarks = itemView.findViewById(R.id.txtRemarks);
        }
    }
}
