/*
 * Lists appraisal periods as rows, each with a name, year, date range and a round letter badge,
 * and hands a tapped period to the hosting context. The constructor casts the context to
 * onAppraisalPeriodListener, so the adapter can only be built from a context that implements it.
 * Each bind fills the row from the period at that position. It also sets a click handler that
 * checks network access through Utils, then either reports the click or shows an error toast.
 */
package com.valreza.attendence.appraisal;

import android.content.Context;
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
import com.valreza.attendence.interfaces.onAppraisalPeriodListener;
import com.valreza.attendence.models.AppraisalPeriod;
import com.valreza.attendence.models.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class AppraisalPeriodAdapter extends RecyclerView.Adapter<AppraisalPeriodAdapter.ViewHolder> {
    private final Context context;
    private onAppraisalPeriodListener periodListener;
    /**
     * Supplies badge background colors from the Material palette of the text drawable library.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL; // or use DEFAULT
    ArrayList<AppraisalPeriod> periods = null;
    int newColor;

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtPeriodName;
        final TextView txtDateRange;
        final TextView txtYearID;
        final ImageView secondary_action;
        final ImageView profilePhoto;
        final RelativeLayout relativeLayout;

        private ViewHolder(View v) {
            super(v);
            txtPeriodName = (TextView) v.findViewById(R.id.txtPeriodName);
            txtDateRange = (TextView) v.findViewById(R.id.txtDateRange);
            txtYearID = (TextView) v.findViewById(R.id.txtYearID);
            secondary_action = (ImageView) v.findViewById(R.id.secondary_action);
            profilePhoto = (ImageView) v.findViewById(R.id.profilePhoto);
            relativeLayout = (RelativeLayout) v.findViewById(R.id.two_line_item);
        }
    }

    public AppraisalPeriodAdapter(Context context, ArrayList<AppraisalPeriod> periods) {
        this.context = context;
        this.periods = periods;
        // Throws ClassCastException here if the context does not implement
        // onAppraisalPeriodListener.
        this.periodListener = (onAppraisalPeriodListener) context;
        this.newColor = ContextCompat.getColor(this.context, R.color.colorPrimary);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_appraisal_period_row, null);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final AppraisalPeriod period = periods.get(position);
        holder.txtPeriodName.setText(period.getPeriodName());
        holder.txtYearID.setText("Year: " + period.getYearId());
        holder.txtDateRange.setText(period.getFormattedFromDate() + " - " + period.getFormattedToDate());
        // A new color is drawn on every bind, so the same period can show a different badge color
        // after scrolling.
        int color = generator.getRandomColor();
        // The badge shows the first character of the period name, so the name must be non-empty.
        // For a period named "Q1 Review" the badge reads "Q".
        String nameFirstString = String.valueOf(period.getPeriodName().charAt(0));
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(nameFirstString, color);
        holder.profilePhoto.setImageDrawable(drawable);
        // The handler keeps the position and period from this bind and passes both on. Without a
        // network it reports nothing and only shows the toast.
        holder.relativeLayout.setOnClickListener(view -> {
            if (Utils.isNetWorkAvailable(context)) {
                periodListener.onPeriodClick(position, period);
            }
            else {
                Toasty.error(context, "You are not connected to internet.").show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return periods.size();
    }
}
