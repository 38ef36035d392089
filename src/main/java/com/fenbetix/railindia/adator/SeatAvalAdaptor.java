/*
 * Displays seat availability as one seat_aval_item_layout row per AvalData, holding its dates text
 * and its status text. Recycled rows are reused through a ViewHolder stored as the view's tag.
 */
package com.fenbetix.railindia.adator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetix.railindia.R;
import com.fenbetix.railindia.data.AvalData;

import java.util.ArrayList;

public class SeatAvalAdaptor extends BaseAdapter {
    Activity context;
    /**
     * The caller's list by reference; its size sets the row count.
     */
    ArrayList<AvalData> notifyList;

    public SeatAvalAdaptor(Activity context, ArrayList<AvalData> list) {
        notifyList = list;
        this.context = context;
    }

    @Override
    public long getItemId(int position) {

        // The position is returned as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public int getCount() {

        return notifyList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when nothing is recycled, and the ViewHolder constructor attaches itself
        // as the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.seat_aval_item_layout, null);
            new ViewHolder(view);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        AvalData data = getItem(position);
        // Both texts are shown exactly as stored, with no prefix or formatting.
        holder.datesLabel.setText(data.getDates());
        holder.statusLabel.setText(data.getStatus());
        return view;
    }

    @Override
    public AvalData getItem(int position) {

        return notifyList.get(position);
    }

    class ViewHolder {
        LinearLayout contentLayout;
        TextView datesLabel;
        TextView statusLabel;

        /**
         * Looks up the row's views once and tags the view so later binds skip the lookups.
         */
        public ViewHolder(View view) {
            contentLayout = ((LinearLayout) view
                    .findViewById(R.id.aval_contentLayout));
            datesLabel = ((TextView) view
                    .findViewById(R.id.aval_dayLabel));
            statusLabel = ((TextView) view
                    .findViewById(R.id.aval_statusLabel));
            view.setTag(this);
        }
    }
}
