/*
 * Adapts a list of CancelledTrainData to custom_train_list_layout rows showing number, name,
 * source and destination. Views are recycled through a tagged ViewHolder. isToday and isYesterday
 * compare a day-month-year string split on dashes against the device calendar.
 */
package com.fenbetix.railindia.adator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetix.railindia.R;
import com.fenbetix.railindia.data.CancelledTrainData;

import java.util.ArrayList;
import java.util.Calendar;

public class CancelledTrainAdater extends BaseAdapter {
    Activity context;
    ArrayList<CancelledTrainData> notifyList;

    android.view.View.OnClickListener itemClick;
    public void setItemClick(android.view.View.OnClickListener onClickListener) {
        itemClick = onClickListener;
    }
    public CancelledTrainAdater(Activity context, ArrayList<CancelledTrainData> list) {
        // Keeps the caller's list by reference, so it must be updated and notifyDataSetChanged
        // called together.
        notifyList = list;
        this.context = context;
    }

    @Override
    public long getItemId(int position) {

        // The position is returned as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public int getCount() {

        return notifyList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are inflated only when nothing is recycled; the ViewHolder constructor tags the new
        // view itself.
        if (view == null) {
            view = View.inflate(context, R.layout.custom_train_list_layout, null);
            new ViewHolder(view);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        CancelledTrainData data = getItem(position);
        holder.trainNumberLabel.setText(data.getTrainNumber());
        holder.trainNameLabel.setText(data.getTrainName());
        // The fixed "Source: " and "Destination: " prefixes are added here, so the data objects
        // hold bare station names.
        holder.trainSourceLabel.setText("Source: " + data.getTrainSource());
        holder.trainDestinationLabel.setText("Destination: " + data.getTrainDestination());
        return view;
    }

    @Override
    public CancelledTrainData getItem(int position) {

        return notifyList.get(position);
    }

    public boolean isToday(String dateString)
    {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so the comparison below adds 1. For March, the calendar
        // gives 2, and 2 + 1 is compared with a middle field of 3.
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        int year = calendar.get(Calendar.YEAR);

        // The string is expected as day, month, year. Fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException;
        // neither is caught here. Leading zeros are fine, since parseInt("07") is 7.
        String[] stringArray = dateString.split("-");
        if(month+1==Integer.parseInt(stringArray[1]) && date==Integer.parseInt(stringArray[0]) && year==Integer.parseInt(stringArray[2]))
        {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Uses the same format as isToday. Returns true when the parsed date is the day before today,
     * across month and year ends too.
     */
    public boolean isYesterday(String dateString)
    {
        Calendar calendar = Calendar.getInstance();
        // Stepping back with Calendar.add lets month and year follow the day. Day 1 of month index
        // 0 becomes day 31 of month index 11 of the year before.
        calendar.add(Calendar.DATE, -1);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        int year = calendar.get(Calendar.YEAR);

        // Parsed exactly as in isToday, with the same exceptions for short or non-numeric input.
        String[] stringArray = dateString.split("-");
        if(month+1==Integer.parseInt(stringArray[1]) && date==Integer.parseInt(stringArray[0]) && year==Integer.parseInt(stringArray[2]))
        {
            return true;
        }else {
            return false;
        }
    }

    class ViewHolder {
        TextView trainNumberLabel;
        TextView trainNameLabel;
        TextView trainSourceLabel;
        TextView trainDestinationLabel;

        /**
         * Locates the four labels once per inflated row and tags the view so getView can fetch
         * them.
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
