/*
 * Feeds a ListView with ArrivalTrainData rows taken from a list kept by reference. Each row layout
 * is inflated only when no recycled view is offered. The ViewHolder constructor stores itself as
 * the view's tag, and getView reads it back to reach the four TextViews without searching again.
 */
package com.fenbetix.railindia.adator;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetix.railindia.R;
import com.fenbetix.railindia.data.ArrivalTrainData;

import java.util.ArrayList;

public class ArrivalTrainAdater extends BaseAdapter {
    /**
     * The Activity given to the constructor, used only to inflate row layouts.
     */
    Context context;
    /**
     * The caller's list itself, not a copy, so later changes to it reach the ListView only after
     * notifyDataSetChanged.
     */
    ArrayList<ArrivalTrainData> notifyList;

    public ArrivalTrainAdater(Activity context, ArrayList<ArrivalTrainData> list) {
        notifyList = list;
        this.context = context;
    }

    /**
     * The position doubles as the id, so ids are not stable when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getCount() {

        return notifyList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a fresh view needs a holder; a recycled one already carries its tag from this step.
        if (view == null) {
            view = View.inflate(context, R.layout.list_item_train_train_arrival, null);
            new ViewHolder(view);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        ArrivalTrainData data = getItem(position);

        holder.trainNumberLabel.setText(data.getTrainNumber());
        holder.trainNameLabel.setText(data.getTrainName());
        // The source and destination labels are reused here to show arrival and departure times.
        holder.trainSourceLabel.setText(String.format("Arriving at: %s", data.getArrivingTime()));
        holder.trainDestinationLabel.setText(String.format("Depart at: %s", data.getDepTime()));
        return view;
    }

    @Override
    public ArrivalTrainData getItem(int position) {

        return notifyList.get(position);
    }

    class ViewHolder {
        TextView trainNumberLabel;
        TextView trainNameLabel;
        TextView trainSourceLabel;
        TextView trainDestinationLabel;

        /**
         * Finding the views and calling setTag here is what makes the getTag cast in getView work;
         * a row without this holder would have a null tag.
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
            view.setTag(this);
        }
    }
}
