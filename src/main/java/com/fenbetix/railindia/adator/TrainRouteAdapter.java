/*
 * Shows a train's route as a list, one row per RouteData with arrival, departure, station name
 * with code, halt, distance and day. getView reuses a recycled row when one is given and otherwise
 * inflates route_item_layout. The ViewHolder constructor finds the six labels and stores itself as
 * the view's tag, and getView reads that tag back before filling the labels.
 */
package com.fenbetix.railindia.adator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbetix.railindia.R;
import com.fenbetix.railindia.data.RouteData;

import java.util.ArrayList;

public class TrainRouteAdapter extends BaseAdapter{
    Activity context;
    ArrayList<RouteData> notifyList;
    View.OnClickListener itemClick;

    public TrainRouteAdapter(Activity cont, ArrayList<RouteData> notifyList) {
        this.notifyList = notifyList;
        this.context = cont;

    }

    @Override
    public int getCount() {
        return notifyList.size();
    }

    @Override
    public RouteData getItem(int i) {
        return notifyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View v = view;
        if (v == null) {
            v = View.inflate(context, R.layout.route_item_layout, null);
            new ViewHolder(v);
        }
        final ViewHolder holder = (ViewHolder) v.getTag();
        RouteData item = getItem(i);
        holder.arvLabel.setText(item.getArival());
        // Name and code are combined, so the full name "New Delhi" with code "NDLS" shows as "New
        // Delhi (NDLS)".
        holder.stationNameLabel.setText(item.getFullName()+" ("+item.getStationCode()+")");
        holder.depLabel.setText(item.getDeparture());
        // The placeholder "- - -" is shown unchanged. Any other halt value gets " mins" appended,
        // so "2" shows as "2 mins".
        if(item.getHalts().equals("- - -")){
            holder.haltLabel.setText(item.getHalts());

        }else{
            holder.haltLabel.setText(item.getHalts()+" mins");

        }
        holder.disLabel.setText(item.getDistance());
        holder.dayLabel.setText(item.getDay());
        return v;
    }

    class ViewHolder {
        TextView arvLabel, stationNameLabel, depLabel, haltLabel, disLabel, dayLabel;

        public ViewHolder(View v) {

            stationNameLabel = (TextView) v.findViewById(R.id.stationNameLabel);
            arvLabel = (TextView) v.findViewById(R.id.stationArivLabel);
            depLabel = (TextView) v.findViewById(R.id.depLabel);
            haltLabel = (TextView) v.findViewById(R.id.haltLabel);
            disLabel = (TextView) v.findViewById(R.id.disLabel);
            dayLabel = (TextView) v.findViewById(R.id.dayLabel);


            // Setting the tag last means the holder is stored only after all six labels have been
            // looked up.
            v.setTag(this);
        }
    }
}
