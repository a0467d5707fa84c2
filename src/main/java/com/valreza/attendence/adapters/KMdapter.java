/*
 * Shows each Modelpf record as a row. The first line reads "Used against <ticket no> on <date>"
 * and the second shows the ticket value. The list is kept by reference from the constructor, and
 * getItemCount reads its size on each call.
 */
package com.valreza.attendence.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.R;
import com.valreza.attendence.ui.Modelpf;

import java.util.ArrayList;

public class KMdapter extends RecyclerView.Adapter<KMdapter.ViewHolder> {
    private final Context context;
    ArrayList<Modelpf> tickets = null;
    int newColor;

    public KMdapter(Context context, ArrayList<Modelpf> item) {
        this.context = context;
        this.tickets = item;
        this.newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_attendence_row22, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // When the list is empty, the bind returns without touching the row's views.
        if(tickets.size() < 1){
            return;
        }
        // For a ticket number "T7" and date text "D1", the first line reads "Used against T7 on
        // D1".
        String tktno = tickets.get(position).getTicketno() + " on "
                + tickets.get(position).getDate();
        holder.txtDate.setText( "Used against " + tktno);
        holder.txtRemarks.setText(tickets.get(position).getTicketval());
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    /**
     * Caches the two text views of each_attendence_row22 so binding does not look them up again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDate;
        final TextView txtRemarks;

        private ViewHolder(final View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtRemarks = (TextView) itemView.findViewById(R.id.txtRemarks);
        }
    }
}
