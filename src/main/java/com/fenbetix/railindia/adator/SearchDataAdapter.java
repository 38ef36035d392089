/*
 * Shows SearchData rows in search_data_layout with train code, name, source departure, destination
 * arrival and running days. Views are recycled through a ViewHolder that tags itself onto each
 * inflated row.
 */
package com.fenbetix.railindia.adator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetix.railindia.R;
import com.fenbetix.railindia.data.SearchData;

import java.util.ArrayList;

public class SearchDataAdapter extends BaseAdapter {
    Activity context;
    /**
     * The caller's list by reference; getCount and getItem read it directly.
     */
    ArrayList<SearchData> notifyList;
    android.view.View.OnClickListener itemClick;
    public void setItemClick(android.view.View.OnClickListener onClickListener) {
        itemClick = onClickListener;
    }
    public SearchDataAdapter(Activity context, ArrayList<SearchData> list) {
        notifyList = list;
        this.context = context;
    }

    @Override
    public long getItemId(int position) {

        // The position is returned as the id, so ids change when entries move.
        return position;
    }

    @Override
    public int getCount() {

        return notifyList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflation happens only for a fresh view; recycled views keep their tagged holder.
        if (view == null) {
            view = View.inflate(context, R.layout.search_data_layout, null);
            new ViewHolder(view);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        SearchData data = getItem(position);
        holder.trainNumberLabel.setText(data.getTrainCode());
        holder.trainNameLabel.setText(data.getTrainName());
        // Times are shown with these fixed prefixes and otherwise as the data object holds them.
        holder.trainSourceLabel.setText("Source Departure: " + data.getSourceDeparture());
        holder.trainDestinationLabel.setText("Destination Arrival: " + data.getDestArrv());
        // The running-days text is shown unchanged.
        holder.dayLabel.setText(data.getDayofRun());
        return view;
    }

    @Override
    public SearchData getItem(int position) {

        return notifyList.get(position);
    }

    class ViewHolder {
        TextView trainNumberLabel, trainNameLabel, trainSourceLabel, trainDestinationLabel, dayLabel;

        /**
         * This layout uses its own ids (numLabel, nameLabel, srcLabel, destLabel, dayLabel), which
         * differ from the other train rows.
         */
        public ViewHolder(View view) {
            trainNumberLabel = ((TextView) view
                    .findViewById(R.id.numLabel));
            trainNameLabel = ((TextView) view
                    .findViewById(R.id.nameLabel));
            trainSourceLabel = ((TextView) view
                    .findViewById(R.id.srcLabel));
            trainDestinationLabel = ((TextView) view
                    .findViewById(R.id.destLabel));
            dayLabel = ((TextView) view
                    .findViewById(R.id.dayLabel));
            view.setTag(this);
        }
    }
}
