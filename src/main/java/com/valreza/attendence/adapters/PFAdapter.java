/*
 * Shows PF amounts in a RecyclerView, one row per Modelpf, with the amount as a whole number using
 * US grouping and the type text beside it. Row styling depends only on position, not on the data.
 * Row 0 gets the money icon, rows 1 and 4 get a green amount, and rows 2 and 3 get the withdraw
 * icon. The empty list made in the constructor is at once replaced by the caller's list, which is
 * then shared rather than copied.
 */
package com.valreza.attendence.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valreza.attendence.R;
import com.valreza.attendence.ui.Modelpf;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PFAdapter extends RecyclerView.Adapter<PFAdapter.ViewHolder> {

    ArrayList<Modelpf> pfItems = null;
    private final Context context;
    int newColor;

    public PFAdapter(Context context, ArrayList<Modelpf> item) {
        super();
        pfItems = new ArrayList<>();

        this.context = context;
        this.pfItems = item;
        this.newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_attendence_row2, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        // An empty list returns before pfItems.get(i) is reached.
        if (pfItems.size() < 1) {
            return;
        }
        // Parses the amount as a decimal and drops the fraction, e.g. "12345.00" is shown as
        // "12,345". Text that is not a number throws.
        holder.txtRemarks.setText(getFormatedAmount((int) Double.parseDouble(pfItems.get(i).getAmount())));
        holder.txtDate.setText(pfItems.get(i).getType_text());
        // A reused row starts from the layout's colour and no icon.
        holder.txtRemarks.setTextColor(Color.parseColor("#0D47A1"));
        holder.profit.setImageDrawable(null);

        // The first slot keeps the blue text and shows the money icon.
        if (i == 0) {
            holder.profit.setImageResource(R.drawable.money);

            holder.profit.setVisibility(View.VISIBLE);
        }
        // These rows are made visible but keep the icon cleared above, so only the green amount
        // marks them.
        if (i == 1 || i == 4) {
            holder.profit.setVisibility(View.VISIBLE);
            holder.txtRemarks.setTextColor(Color.parseColor("#228B22"));
        }
        // These rows keep the blue text and show the withdraw icon.
        if (i == 2 || i == 3) {
            holder.profit.setVisibility(View.VISIBLE);
            holder.profit.setImageResource(R.drawable.withdraw);
        }

    }

    private String getFormatedAmount(int amount) {
        // Locale.US fixes comma grouping whatever the device locale, e.g. 1234567 becomes
        // "1,234,567".
        return NumberFormat.getNumberInstance(Locale.US).format(amount);
    }

    @Override
    public int getItemCount() {
        return pfItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView txtDate;
        final TextView txtRemarks;
        private final ImageView profit;


        private ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            profit = (ImageView) itemLayoutView.findViewById(R.id.profit);
            txtDate = (TextView) itemLayoutView.findViewById(R.id.txtDate);
            txtRemarks = (TextView) itemLayoutView.findViewById(R.id.txtRemarks);
        }
    }
}
