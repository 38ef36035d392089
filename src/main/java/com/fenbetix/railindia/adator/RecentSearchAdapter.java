/*
 * Shows recent-search strings in a swipe-enabled list, one text row per entry. Only odd positions
 * may be swiped. Taps on a row's text go to the listener given through addListener, and a long
 * press shows a hint toast.
 */
package com.fenbetix.railindia.adator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbetix.railindia.R;
import com.fenbetix.railindia.library.BaseSwipListAdapter;

import java.util.ArrayList;

public class RecentSearchAdapter extends BaseSwipListAdapter {

    /**
     * The caller's list by reference, and also the source of every row's text.
     */
    private ArrayList<String> data;
    private Context context;

    public RecentSearchAdapter(ArrayList<String> list, Context context) {
        data = list;
        this.context = context;
    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        // Positions 1, 3 and 5 report swipe as enabled, while 0, 2 and 4 do not.
        if (position % 2 != 0) {

            return true;
        }
        return false;
    }

    /**
     * getView attaches whatever value this holds at bind time, so rows bound before addListener is
     * called get no click listener.
     */
    android.view.View.OnClickListener listener;

    public void addListener(android.view.View.OnClickListener onClickListener) {
        listener=onClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.list_item_custom_txt_del, null);
            new ViewHolder(view);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        // Text and listeners are set again on every bind, because a recycled view still holds
        // another position's values.
        holder.tv_name.setText(data.get(position));
        holder.tv_name.setOnClickListener(listener);
        holder.tv_name.setOnLongClickListener(new android.view.View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(context, "Swipe to Right to Delete Items!", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed after the toast is shown.
                return false;
            }
        });
        return view;

    }

    class ViewHolder {
        TextView tv_name;

        /**
         * Tags the row with this holder so getView can reach the text view without another lookup.
         */
        public ViewHolder(View view) {
            tv_name = ((TextView) view
                    .findViewById(R.id.list_item_text_view));
            view.setTag(this);
        }
    }
}
