/*
 * Shows a list of Attendance records as cards, one per record, with its name, time in, time out
 * and remarks. onBindViewHolder turns the status code into a one-letter badge and the remarks into
 * a card color, comparing both without regard to case. ViewHolder finds the row's six views once
 * so that later binds only set values.
 */
package com.valreza.attendence.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.R;
import com.valreza.attendence.models.Attendance;

import java.util.ArrayList;

public class TodayAttendanceAdapterAsCeo extends RecyclerView.Adapter<TodayAttendanceAdapterAsCeo.ViewHolder> {

    ArrayList<Attendance> attendanceRecord = null;
    int newColor;
    private final Context context;

    /**
     * Holds the caller's list, not a copy, and the context used to resolve colors on each bind.
     */
    public TodayAttendanceAdapterAsCeo(Context context, ArrayList<Attendance> item) {

        this.context = context;
        attendanceRecord = item;
        newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row is inflated with no parent and left for RecyclerView to attach.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_new_attendence_row, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Read once since remarks are both displayed and used for the color choice below; a null
        // remarks or status would throw at equalsIgnoreCase.
        String remarks = attendanceRecord.get(position).getRemarks();

        holder.txtDate.setText(attendanceRecord.get(position).getName());
        holder.txtTimeIn.setText(attendanceRecord.get(position).getTimeIn());
        holder.txtTimeOut.setText(attendanceRecord.get(position).getTimeOut());
        holder.txtRemarks.setText(remarks);
        String status = attendanceRecord.get(position).getStatus();

        // O gives the N badge, L, G and W give their own letter, and every other status, including
        // empty, falls through to A. For example "g" matches G and gets ic_letter_g. Each branch
        // sets both drawable and text, so a recycled row is fully overwritten.
        if(status.equalsIgnoreCase("O")){
            holder.statusIcon.setBackgroundResource(R.drawable.ic_letter_n);
            holder.statusIcon.setText("N");
        }else if(status.equalsIgnoreCase("L")){
            holder.statusIcon.setBackgroundResource(R.drawable.ic_letter_l);
            holder.statusIcon.setText("L");

        }else if(status.equalsIgnoreCase("G")){
            holder.statusIcon.setBackgroundResource(R.drawable.ic_letter_g);
            holder.statusIcon.setText("G");
        }else if(status.equalsIgnoreCase("W")){
            holder.statusIcon.setBackgroundResource(R.drawable.ic_letter_w);
            holder.statusIcon.setText("W");
        }else{
            holder.statusIcon.setBackgroundResource(R.drawable.ic_letter_a);
            holder.statusIcon.setText("A");
        }

        // Only the exact words "Late" or "Over Time", in any case, change the color; "Overtime"
        // gets white.
        if (remarks.equalsIgnoreCase("Late")) {

            holder.relativeLayout.setCardBackgroundColor(ContextCompat.getColor(context, R.color.late_color));

        } else if (remarks.equalsIgnoreCase("Over Time")){

            holder.relativeLayout.setCardBackgroundColor(ContextCompat.getColor(context, R.color.over_time));

        } else {

            // Resetting to white matters because rows are recycled; without it a card could keep a
            // late or over-time color from an earlier record.
            holder.relativeLayout.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return attendanceRecord.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView txtDate;
        final TextView txtTimeIn;
        final TextView txtRemarks;
        final TextView txtTimeOut;
        final TextView statusIcon;
        final CardView relativeLayout;

        private ViewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTimeIn = itemView.findViewById(R.id.txtTimeIn);
            txtRemarks = itemView.findViewById(R.id.txtRemarks);
            txtTimeOut = itemView.findViewById(R.id.txtTimeOut);
            statusIcon = itemView.findViewById(R.id.statusIcon);
            relativeLayout = itemView.findViewById(R.id.cv_bundle);
        }
    }

}
