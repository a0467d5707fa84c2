/*
 * Supplies the pages of a ViewPager2 notice slider. Each Notice in the list becomes one page built
 * from slide_item_container, with its title and description shown in two text views. RecyclerView
 * calls onCreateViewHolder to inflate a page and onBindViewHolder to fill it for a position, and
 * getItemCount sets how many positions exist.
 */
package com.valreza.attendence.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.valreza.attendence.R;
import com.valreza.attendence.models.Notice;

import java.util.ArrayList;

/**
 * Using RecyclerView Adapter for Slider
 */

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.SliderViewHolder> {

    private ArrayList<Notice> hrNotices;
    private ViewPager2 viewPager2;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it reach the slider only
     * after the adapter is notified.
     */
    public SliderAdapter(ArrayList<Notice> sliderItems, ViewPager2 viewPager2) {
        this.hrNotices = sliderItems;
        this.viewPager2 = viewPager2;
    }

    @NonNull
    @Override
    public SliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the pager attaches the page itself; the parent is still
        // passed so the page's layout params are built for it.
        return new SliderViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.slide_item_container,
                        parent,
                        false
                )
        );
    }

    @Override
    public void onBindViewHolder(@NonNull SliderViewHolder holder, int position) {

        holder.txtNoticeTitle.setText(hrNotices.get(position).getTitle());
        holder.txtNoticeDescription.setText(hrNotices.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return hrNotices.size();
    }

    class SliderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both views are looked up once per inflated page and then reused on every bind.
         */
        TextView txtNoticeTitle, txtNoticeDescription;

        SliderViewHolder(@NonNull View itemView) {

            super(itemView);
            txtNoticeTitle = itemView.findViewById(R.id.txtNoticeTitle);
            txtNoticeDescription = itemView.findViewById(R.id.txtNoticeDescription);

        }

    }
}
