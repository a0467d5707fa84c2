/*
 * Shows roster entries as RecyclerView rows with a trimmed date, start and end times, a
 * description and a round badge numbered from 1. The edit button on each row reports the row index
 * to the onEditRoster implementation, which is the Context the adapter was built with.
 */
package com.valreza.attendence.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.valreza.attendence.R;
import com.valreza.attendence.interfaces.onEditRoster;
import com.valreza.attendence.models.Roster;

import java.util.ArrayList;

public class RosterAdapter extends RecyclerView.Adapter<RosterAdapter.ViewHolder>{
    /**
     * The caller's list, kept by reference; getItemCount and binding read it directly.
     */
    ArrayList<Roster> Rostersetting = null;
    private final Context context;
    ColorGenerator generator = ColorGenerator.MATERIAL;
    int newColor;
    private onEditRoster rosterClick;



    public RosterAdapter(Context context, ArrayList<Roster> item) {
        this.context = context ;
        Rostersetting = item;
        // The Context must implement onEditRoster; any other Context throws ClassCastException
        // here, at construction.
        rosterClick = (onEditRoster)context;
        newColor = ContextCompat.getColor(context,R.color.colorPrimary);
    }

    @Override
    public RosterAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                               int viewType) {
        // Inflated without a parent, so RecyclerView applies default LayoutParams instead of the
        // root's layout_ attributes.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.each_row_roster, null);

        RosterAdapter.ViewHolder viewHolder = new RosterAdapter.ViewHolder(view);
        return viewHolder;
    }



    @Override
    public void onBindViewHolder(RosterAdapter.ViewHolder viewHolder, int i) {
        String desc = Rostersetting.get(i).getDesc();

        // Drops the last four characters of the date: a ten-character value shows its first six. A
        // date shorter than four characters makes substring throw.
        viewHolder.txtDate.setText(""+Rostersetting.get(i).getDate().substring(0,Rostersetting.get(i).getDate().length() - 4));
        viewHolder.txtTimeIn.setText(Rostersetting.get(i).getStarttime());
        viewHolder.txtTimeOut.setText(Rostersetting.get(i).getEndtime());


        int color1 = generator.getRandomColor();
        viewHolder.txtRemarks.setText(desc);

        TextDrawable drawable1 = TextDrawable.builder()
                .buildRound(String.valueOf(i+1), color1);
        viewHolder.profilePhoto.setImageDrawable(drawable1);

        // Reports the position captured at bind time, so the listener gets a current index only
        // after the row is rebound following a list change.
        viewHolder.btnEditRoster.setOnClickListener(v -> {
            rosterClick.onEditRosterClick(i);
        });


    }



    @Override
    public int getItemCount() {
        return Rostersetting.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtDate;
        final TextView txtTimeIn;
        final TextView txtRemarks;
        final TextView txtTimeOut;
        final RelativeLayout relativeLayout;
        final ImageView profilePhoto;
        final AppCompatImageView btnEditRoster;
        private ViewHolder(View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtTimeIn =  (TextView) itemView.findViewById(R.id.txtTimeIn);
            txtRemarks =  (TextView) itemView.findViewById(R.id.txtRemarks);
            txtTimeOut =  (TextView) itemView.findViewById(R.id.txtTimeOut);
            relativeLayout = itemView.findViewById(R.id.two_line_item);
            profilePhoto = (ImageView) itemView.findViewById(R.id.profilePhoto);
            btnEditRoster = itemView.findViewById(R.id.btnEditRoster);
        }
    }


}
