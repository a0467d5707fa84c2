/*
 * Lists pay items in a RecyclerView, styling each row from its type string, compared without
 * regard to case. "First" rows are blue with white text and "Last" rows red with white text. "ADD"
 * rows are transparent with a green amount prefixed by "+ ", and every other type is transparent
 * with the share colour and a "- " prefix. Every branch sets the background, text colour and text
 * of both cells, so a recycled row never keeps the previous item's look. The caller's list
 * replaces the empty one created first and is shared, not copied.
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
import com.valreza.attendence.models.PayItem;

import java.util.ArrayList;

public class PayItemAdapter extends RecyclerView.Adapter<PayItemAdapter.ViewHolder> {

    ArrayList<PayItem> payItems = null;
    private final Context context;
    int newColor;

    public PayItemAdapter(Context context, ArrayList<PayItem> item) {
        super();
        payItems = new ArrayList<>();

        this.context = context;
        this.payItems = item;
        this.newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent means the row's root is created without layout params from the
        // RecyclerView.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_pay_item_row, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        PayItem payItem = payItems.get(position);
        // A null type throws NullPointerException at the first comparison below.
        String type = payItems.get(position).getType();
        // "First", "FIRST" and "first" all take this branch.
        if (type.equalsIgnoreCase("First")) {
            holder.txtPayItem.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_color));
            holder.txtPayAmount.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_color));

            holder.txtPayItem.setTextColor(ContextCompat.getColor(context, R.color.white_color));
            holder.txtPayAmount.setTextColor(ContextCompat.getColor(context, R.color.white_color));

            holder.txtPayItem.setText(payItem.getDescription());
            // Here the amount is padded with three spaces; the Last row below shows it with no
            // padding.
            holder.txtPayAmount.setText("   " + payItem.getAmount());
        } else if (type.equalsIgnoreCase("Last")) {
            holder.txtPayItem.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            holder.txtPayAmount.setBackgroundColor(ContextCompat.getColor(context, R.color.red));

            holder.txtPayItem.setTextColor(ContextCompat.getColor(context, R.color.white_color));
            holder.txtPayAmount.setTextColor(ContextCompat.getColor(context, R.color.white_color));

            holder.txtPayItem.setText(payItem.getDescription());
            holder.txtPayAmount.setText(payItem.getAmount());
        } else {
            // Only ADD, in any case, is shown as an addition; any type that is not First, Last or
            // ADD falls to the deduction styling below.
            if (type.equalsIgnoreCase("ADD")) {
                holder.txtPayItem.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                holder.txtPayAmount.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

                holder.txtPayItem.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                holder.txtPayAmount.setTextColor(ContextCompat.getColor(context, R.color.pdlg_color_green));


                holder.txtPayItem.setText(payItem.getDescription());
                holder.txtPayAmount.setText("+ " + payItem.getAmount());
            } else {
                holder.txtPayItem.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                holder.txtPayAmount.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

                holder.txtPayItem.setTextColor(ContextCompat.getColor(context, R.color.black_color));
                // Deductions use the share colour and a leading "- ", e.g. an amount "500" shows
                // as "- 500".
                holder.txtPayAmount.setTextColor(ContextCompat.getColor(context, R.color.share_color));


                holder.txtPayItem.setText(payItem.getDescription());
                holder.txtPayAmount.setText("- " + payItem.getAmount());
            }
        }

    }

    @Override
    public int getItemCount() {
        // The count is the shared list's current size, so items the caller adds show after the
        // adapter is notified.
        return payItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView txtPayItem;
        final TextView txtPayAmount;


        private ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtPayItem = itemLayoutView.findViewById(R.id.txtPayItem);
            txtPayAmount = itemLayoutView.findViewById(R.id.txtPayAmount);
        }
    }
}
