/*
 * Binds the rescheduled trains that RescheduleActivity parses to custom_train_list_layout rows.
 * Each row shows number, name, source, destination, the new date formatted by
 * MyMiniLibrary.getFormatedDate, and the new start time. Views are recycled through a ViewHolder
 * that tags itself onto the row.
 */
package com.fenbetix.railindia.adator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetix.railindia.R;
import com.fenbetix.railindia.data.CancelledTrainData;
import com.fenbetix.railindia.library.MyMiniLibrary;

import java.util.ArrayList;

public class RescheduleTrainAdaptor extends BaseAdapter {
    Activity context;
    /**
     * The list passed in by RescheduleActivity, held by reference.
     */
    ArrayList<CancelledTrainData> notifyList;

    android.view.View.OnClickListener itemClick;
    public void setItemClick(android.view.View.OnClickListener onClickListener) {
        itemClick = onClickListener;
    }
    public RescheduleTrainAdaptor(Activity context, ArrayList<CancelledTrainData> list) {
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
        // Inflates only when nothing is recycled; the new ViewHolder tags itself onto the view.
        if (view == null) {
            view = View.inflate(context, R.layout.custom_train_list_layout, null);
            new ViewHolder(view);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        CancelledTrainData data = getItem(position);
        holder.trainNumberLabel.setText(data.getTrainNumber());
        holder.trainNameLabel.setText(data.getTrainName());
        holder.trainSourceLabel.setText("Source: " + data.getTrainSource());
        holder.trainDestinationLabel.setText("Destination: " + data.getTrainDestination());
        // The stored value is the "rescheduled_date" string from the response, passed through the
        // shared date formatter before display.
        holder.dateLabel.setText(MyMiniLibrary.getFormatedDate(data.getTrainDate()));
        // The rescheduled time is shown exactly as received.
        holder.timeLable.setText(data.getTrainStartTime());
        return view;
    }

    @Override
    public CancelledTrainData getItem(int position) {

        return notifyList.get(position);
    }

    class ViewHolder {
        TextView trainNumberLabel;
        TextView trainNameLabel;
        TextView trainSourceLabel;
        TextView trainDestinationLabel;
        TextView timeLable;
        TextView dateLabel;

        /**
         * Besides the four shared labels, this layout must contain time_label and date_label;
         * otherwise findViewById returns null and getView fails on setText.
         */
        public ViewHolder(View view) {
            trainNumberLabel = ((TextView) view
                    .findViewById(R.id.train_number));
            trainNameLabel = ((TextView) view
                    .findViewById(R.id.trainName));
            trainSourceLabel = ((TextView) view
                    .findViewById(R.id.sourceLabel));
            trainDestinationLabel = ((TextView) view
                    .findViewById(R.id.destinationLabel));
            timeLable = ((TextView) view
                    .findViewById(R.id.time_label));
            dateLabel = ((TextView) view
                    .findViewById(R.id.date_label));
            view.setTag(this);
        }
    }
}
