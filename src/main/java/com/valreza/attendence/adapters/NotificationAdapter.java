/*
 * Feeds a ListView with one row per notice, reusing inflated rows through a ViewHolder kept in
 * each row's tag. getView fills in the title, the description rendered from HTML and a round
 * letter badge. It then wires the row's detail area to open NoficationDetail, passing that
 * notice's title and raw description as extras. The list given to the constructor is stored by
 * reference, so later reads see whatever the caller has put in it.
 */
package com.valreza.attendence.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.valreza.attendence.R;
import com.valreza.attendence.models.Notice;
import com.valreza.attendence.ui.NoficationDetail;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Material palette for the badges; a colour is picked at random on every bind, so a row's
     * badge colour can change each time it is redrawn.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;
    int newColor;
    private final List<Notice> notices;
    private final int singleRow;

    public NotificationAdapter(Context context, ArrayList<Notice> notices) {
        this.context = context;
        this.singleRow = R.layout.each_notification_icon;
        this.notices = notices;
        this.newColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Notice notice = notices.get(position);
        ViewHolder holder;
        // A row is inflated only when there is none to recycle, and its looked-up views are cached
        // in the tag so later binds skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(this.singleRow, parent, false);
            holder = new ViewHolder();

            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.checkDetail = (LinearLayout) convertView.findViewById(R.id.checkDetail);
            holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
            holder.profilePhoto = (ImageView) convertView.findViewById(R.id.profilePhoto);
            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        // Concatenating with "" turns a null title into the text "null" instead of throwing.
        holder.txtTitle.setText("" + notice.getTitle());

        holder.txtDescription.setText("" + Html.fromHtml(notice.getDescription()));

        int color1 = generator.getRandomColor();
        // The badge letter is the title's first character, so an empty title makes charAt(0)
        // throw, and a null title throws here even though the title text above accepts it.
        String firstLetter = String.valueOf(notice.getTitle().charAt(0));
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(firstLetter, color1);

        holder.profilePhoto.setImageDrawable(drawable);

        // The listener is replaced on every bind, so a recycled row always opens the notice it
        // shows now, captured through the final local.
        holder.checkDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NoficationDetail.class);
                intent.putExtra("title", notice.getTitle());
                intent.putExtra("description", notice.getDescription());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the list view asks for no rows.
        return (this.notices == null ? 0 : this.notices.size());
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same id can belong to a different notice after the list
        // changes.
        return position;
    }

    class ViewHolder {
        TextView txtDescription, txtTitle;
        LinearLayout checkDetail;
        ImageView profilePhoto;
    }

}
