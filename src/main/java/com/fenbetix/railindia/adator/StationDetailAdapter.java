/*
 * Backs a list view with one row per StationData, showing its station code and full name. getView
 * inflates the row layout only when no recycled view is offered. The ViewHolder constructor looks
 * up the two labels and stores itself as the view's tag, and getView reads that tag back for both
 * fresh and recycled rows.
 */
package com.fenbetix.railindia.adator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetix.railindia.R;
import com.fenbetix.railindia.data.StationData;

import java.util.ArrayList;

public class StationDetailAdapter extends BaseAdapter {
    Activity context;
    ArrayList<StationData> notifyList;
    View.OnClickListener itemClick;


    public StationDetailAdapter(Activity cont, ArrayList<StationData> notifyList) {
        this.notifyList = notifyList;
        this.context = cont;

    }

    @Override
    public int getCount() {
        return notifyList.size();
    }

    @Override
    public StationData getItem(int i) {
        return notifyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position, so an id refers to whatever item currently sits at
        // that index.
        return i;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View v = view;
        if (v == null) {
            v = View.inflate(context, R.layout.station_detail_item_layout, null);
            new ViewHolder(v);
        }
        final ViewHolder holder = (ViewHolder) v.getTag();
        StationData item = getItem(i);

        holder.stationCodeLabel.setText(item.getStationCode());
        holder.stationNameLabel.setText(item.getStationfullName());

        return v;
    }


    class ViewHolder {
        TextView stationNameLabel, stationCodeLabel;

        public ViewHolder(View v) {

            stationNameLabel = (TextView) v.findViewById(R.id.stationNameLabel);
            stationCodeLabel = (TextView) v.findViewById(R.id.stationCodeLabel);

            // Storing the holder as the tag is what lets getView cast v.getTag() directly, because
            // every inflated row passes through this constructor.
            v.setTag(this);
        }
    }
}
