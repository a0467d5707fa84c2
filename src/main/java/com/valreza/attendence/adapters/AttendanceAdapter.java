/*
 * Binds a list of Attendance records to cards, one per row. Each card shows the date without its
 * last four characters, the time in and time out (each with an optional formatted value in
 * parentheses), the remarks, a one-letter status badge, and a card colour chosen from the remarks.
 * The constructor keeps the caller's list by reference, so getItemCount and each bind read that
 * list as it currently stands. Each holder looks up its child views once, and every bind
 * overwrites all of them.
 */
package com.valreza.attendence.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.R;
import com.valreza.attendence.models.Attendance;
import com.valreza.attendence.models.StringUtils;

import java.util.ArrayList;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.ViewHolder> {
    private final Context context;
    /**
     * Assigned by reference in the constructor, so any later change to the caller's list shows up
     * here after the adapter is notified.
     */
    ArrayList<Attendance> attendanceRecord = null;
    int newColor;

    public AttendanceAdapter(Context context, ArrayList<Attendance> item) {
        this.context = context;
        this.attendanceRecord = item;
        this.newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so LayoutInflater does not apply the layout_*
        // attributes of the row's root element.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_new_attendence_row, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String remarks = attendanceRecord.get(position).getRemarks();
        // Drops the last four characters of the date: a 10-character date keeps its first 6. A
        // date shorter than four characters makes substring throw.
        holder.txtDate.setText(attendanceRecord.get(position).getDate().substring(0, attendanceRecord.get(position).getDate().length() - 4));
        if (!StringUtils.isEmpty(attendanceRecord.get(position).getTimeIn_f())) {
            // The cut length comes from getDate(), not from getTimeIn_f(). With a 10-character
            // date, the first 6 characters of the formatted time are kept, so the formatted time
            // must be at least that long.
            holder.txtTimeIn.setText(attendanceRecord.get(position).getTimeIn() + "\n(" + attendanceRecord.get(position).getTimeIn_f().substring(0, attendanceRecord.get(position).getDate().length() - 4) + ")");
        } else {
            // With no formatted time, only the raw time is shown and there is no line break.
            holder.txtTimeIn.setText(attendanceRecord.get(position).getTimeIn());
        }

        if (!StringUtils.isEmpty(attendanceRecord.get(position).getTimeOut_f())) {
            // Cut the same way as the time in, using the date's length minus four.
            holder.txtTimeOut.setText(attendanceRecord.get(position).getTimeOut() + "\n(" + attendanceRecord.get(position).getTimeOut_f().substring(0, attendanceRecord.get(position).getDate().length() - 4) + ")");
        } else {
            holder.txtTimeOut.setText(attendanceRecord.get(position).getTimeOut());
        }
        holder.txtRemarks.setText(remarks);

        // The status is compared case-insensitively. "O" shows the N badge, and "L", "G" and "W"
        // show their own letter. Any other value, including an empty one, falls through to "A". A
        // null status would throw on equalsIgnoreCase.
        String status = attendanceRecord.get(position).getStatus();
        if (status.equalsIgnoreCase("O")) {
            holder.statusIcon.setBackgroundResource(R.drawable.ic_letter_n);
            holder.statusIcon.setText("N");
        } else if (status.equalsIgnoreCase("L")) {
            holder.statusIcon.setBackgroundResource(R.drawable.ic_letter_l);
            holder.statusIcon.setText("L");
        } else if (status.equalsIgnoreCase("G")) {
            holder.statusIcon.setBackgroundResource(R.drawable.ic_letter_g);
            holder.statusIcon.setText("G");
        } else if (status.equalsIgnoreCase("W")) {
            holder.statusIcon.setBackgroundResource(R.drawable.ic_letter_w);
            holder.statusIcon.setText("W");
        } else {
            holder.statusIcon.setBackgroundResource(R.drawable.ic_letter_a);
            holder.statusIcon.setText("A");
        }
        // over time and late
        if (remarks.equalsIgnoreCase("Late")) {
            holder.relativeLayout.setCardBackgroundColor(ContextCompat.getColor(context, R.color.late_color));
        } else if (remarks.equalsIgnoreCase("Over Time")) {
            holder.relativeLayout.setCardBackgroundColor(ContextCompat.getColor(context, R.color.over_time));
        } else {
            holder.relativeLayout.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return attendanceRecord.size();
    }

    /**
     * Caches the five text views and the card from each_new_attendence_row, so binding never
     * searches the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDate;
        final TextView txtTimeIn;
        final TextView txtRemarks;
        final TextView txtTimeOut;
        final TextView statusIcon;
        final CardView relativeLayout;

        private ViewHolder(final View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtTimeIn = (TextView) itemView.findViewById(R.id.txtTimeIn);
            txtRemarks = (TextView) itemView.findViewById(R.id.txtRemarks);
            txtTimeOut = (TextView) itemView.findViewById(R.id.txtTimeOut);
            statusIcon = (TextView) itemView.findViewById(R.id.statusIcon);
            relativeLayout = (CardView) itemView.findViewById(R.id.cv_bundle);

        }
    }
}
