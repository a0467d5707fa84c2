/*
 * Shows one row per key of a map from an integer key to a list of Modelpf entries, with four
 * amount fields and a total. Binding turns the row position into a key by copying the map's key
 * set into a list. It then resets the four fields to "0" and fills each one from the entry of type
 * 1, 2, 4 or 5, summing the amounts as it goes. Entries of any other type change neither the
 * fields nor the total.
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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class NewPFAdapter extends RecyclerView.Adapter<NewPFAdapter.ViewHolder> {

    private final Context context;
    int newColor;


    /**
     * The caller's own map; the row count and row order both come from its keys.
     */
    private HashMap<Integer, ArrayList<Modelpf>> pfNewItems = null;

    public NewPFAdapter(Context context, HashMap<Integer, ArrayList<Modelpf>> item) {
        this.context = context;
        pfNewItems = item;
        // Resolved once from colorPrimary when the adapter is built.
        newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView txtEbsName;

        final TextView txtEBSEmpContribution;
        final TextView txtEbsEmployerContribution;
        final TextView txtEbsDraw;
        final TextView txtEbsProfit;
        final TextView txtPFTotal;

        private ViewHolder(View itemView) {
            super(itemView);

            txtEbsName = itemView.findViewById(R.id.txtEbsName);
            txtEBSEmpContribution = itemView.findViewById(R.id.txtEBSEmpContribution);
            txtEbsEmployerContribution = itemView.findViewById(R.id.txtEbsEmployerContribution);
            txtEbsDraw = itemView.findViewById(R.id.txtEbsDraw);
            txtEbsProfit = itemView.findViewById(R.id.txtEbsProfit);
            txtPFTotal = itemView.findViewById(R.id.txtPFTotal);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // Inflated against the parent without attaching it, so the row gets layout params from the
        // RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_new_pf_row, parent, false);
        ViewHolder pvh = new ViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // With an empty map getItemCount is 0, so no row is bound then anyway.
        if (pfNewItems.size() < 1)
            return;

        // Rebuilt on every bind in the HashMap's key-set iteration order, which is not sorted;
        // position n maps to the nth key in that order.
        ArrayList<Integer> arrayListKeys = new ArrayList<>(pfNewItems.keySet());

        Integer key = arrayListKeys.get(position);
        Double total = 0.0;
        // A reused row starts from the layout's zeros, so a type this key lacks shows 0
        holder.txtEBSEmpContribution.setText("0");
        holder.txtEbsEmployerContribution.setText("0");
        holder.txtEbsDraw.setText("0");
        holder.txtEbsProfit.setText("0");
        // Types 1, 2 and 5 add to the total, type 4 (withdrawal) subtracts
        for (Modelpf modelpf : pfNewItems.get(key)) {

            if(modelpf.getPf_type().equalsIgnoreCase("1")) {
                // Amounts are text and must parse as a double, or NumberFormatException ends the
                // bind. If two entries share a type, the field shows the later amount but both are
                // counted in the total.
                total = total + Double.parseDouble(modelpf.getAmount().toString());
                holder.txtEBSEmpContribution.setText(modelpf.getAmount());
            }else if(modelpf.getPf_type().equalsIgnoreCase("2")){
                holder.txtEbsEmployerContribution.setText(modelpf.getAmount());
                total = total +  Double.parseDouble(modelpf.getAmount().toString());
            }else if(modelpf.getPf_type().equalsIgnoreCase("4")) {
                holder.txtEbsDraw.setText(modelpf.getAmount());
                total = total -  Double.parseDouble(modelpf.getAmount().toString());
            }else if(modelpf.getPf_type().equalsIgnoreCase("5")) {
                holder.txtEbsProfit.setText(modelpf.getAmount());
                total = total + Double.parseDouble(modelpf.getAmount().toString());
            }
        }

        // Printed with Double's default form, not grouped: amounts 1000, 500, 200 (type 4) and 50
        // give 1000 + 500 − 200 + 50 = "1350.0".
        holder.txtPFTotal.setText(total+"");

    }

    /**
     * Groups digits in the US style, so 1234567 becomes "1,234,567".
     */
    private String getFormatedAmount(int value) {
        return NumberFormat.getNumberInstance(Locale.US).format(value);
    }

    @Override
    public int getItemCount() {
        return pfNewItems.size();
    }


}
