/*
 * Renders one row of a train's running timeline per TimelineRow: a station title, scheduled or
 * actual times, a delay status, and a vertical connector made of an upper and a lower line segment
 * around a circular marker. getView inflates a fresh row for each position without reusing the
 * offered view, so all styling is reapplied on every call. The upper segment of a row takes the
 * previous row's lower-line size and color, so adjacent rows draw one continuous line. Sizes from
 * TimelineRow are in dp and are converted to pixels with the display density.
 */
package com.fenbetix.railindia.adator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetix.railindia.R;
import com.fenbetix.railindia.data.TimelineRow;
import com.fenbetix.railindia.library.MyMiniLibrary;

import java.util.ArrayList;
import java.util.List;

public class TimelineViewAdapter extends ArrayAdapter<TimelineRow> {
    private List<TimelineRow> RowDataList;
    private Context context;
    private Resources res;


    /**
     * RowDataList is the same list handed to the superclass, so the superclass count and getView
     * index the same rows.
     */
    public TimelineViewAdapter( Context c,int resource,ArrayList<TimelineRow> list,boolean b) {
        super(c , resource ,list);
        this.context = c;
        res = c.getResources();
        RowDataList = list;
    }




    public View getView(int pos, View view, ViewGroup parent){
        TimelineRow singleRow = RowDataList.get(pos);
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.ctimeline_row, null);

        // Every dp value below is rounded to the nearest pixel. For example, a 4 dp line at
        // density 2.75 gives 4 * 2.75 + 0.5 = 11.5, which truncates to 11 px.
        final float scale = getContext().getResources().getDisplayMetrics().density;

        TextView mTitle = (TextView) mView.findViewById(R.id.crowTitle);
        TextView mDesc = (TextView) mView.findViewById(R.id.crowDesc);
        TextView mStatus = (TextView) mView.findViewById(R.id.statusLabel);
        TextView mActualStats = (TextView) mView.findViewById(R.id.actualStatus);

        ImageView mImage = (ImageView) mView.findViewById(R.id.crowImg);

        View mLineUp = mView.findViewById(R.id.crowUpperLine);
        View mLineBellow = mView.findViewById(R.id.crowLowerLine);
        View bgView = mView.findViewById(R.id.crowBackgrounds);
        View line = mView.findViewById(R.id.hr_line);

        // A single-row list hides both segments because there is no neighbor to connect to.
        if(pos == 0 && pos == RowDataList.size() - 1) {
            //this is the first and last row. There's only a single row items
            mLineUp.setVisibility(View.INVISIBLE);
            mLineBellow.setVisibility(View.INVISIBLE);
        } else {
            if(pos == 0) {
                //this is the first row
                int mDpBellowSize = (int) (singleRow.getBellowLineSize() * scale + 0.5f);

                mLineUp.setVisibility(View.INVISIBLE);
                mLineBellow.setBackgroundColor(singleRow.getBellowLineColor());
                mLineBellow.getLayoutParams().width = mDpBellowSize;

            } else if (pos == RowDataList.size() - 1) {
                //this is the last row
                int mDpBellowSize = (int) (RowDataList.get(pos - 1).getBellowLineSize() * scale + 0.5f);

                // The last row draws only its upper segment, sized and colored from the previous
                // row's lower line so the two meet.
                mLineBellow.setVisibility(View.INVISIBLE);
                mLineUp.setBackgroundColor(RowDataList.get(pos - 1).getBellowLineColor());
                mLineUp.getLayoutParams().width = mDpBellowSize;

            } else {
                //this is a normal row
                int mDpBellowSize = (int) (singleRow.getBellowLineSize() * scale + 0.5f);
                // The upper segment mirrors the previous row's lower segment, so both halves of
                // the link between two stations share width and color.
                int mDpUpSize = (int) (RowDataList.get(pos - 1).getBellowLineSize() * scale + 0.5f);

                mLineBellow.setBackgroundColor(singleRow.getBellowLineColor());
                mLineUp.setBackgroundColor(RowDataList.get(pos - 1).getBellowLineColor());

                mLineBellow.getLayoutParams().width = mDpBellowSize;
                mLineUp.getLayoutParams().width = mDpUpSize;
            }
        }

        //set view properties according to the array properties
        mTitle.setText(singleRow.getStationName());
        // The literal "Destination" in the scheduled departure marks the terminal stop, which has
        // no departure time to show.
        if (!singleRow.getScheduleDepart().equals("Destination")) {
            mDesc.setText("Arrival: " + singleRow.getScheduleArrv() + "\nDeparture: " + singleRow.getScheduleDepart());
        } else {
            mDesc.setText("Actual Arr: " + singleRow.getActArriv() + "\nDestination");
        }

        //---set status
        int status = Integer.parseInt(singleRow.getStatus().split(" ")[0]);
        // The status is the leading integer of a string such as "75 mins late", so 75 is above 60
        // and is shown through minTohrs with " late" in red. A status whose first token is not an
        // integer makes parseInt throw NumberFormatException out of getView.
        if (status > 60) {
            mStatus.setText(MyMiniLibrary.minTohrs(status) + " late");
            mStatus.setTextColor(Color.RED);

            if (!singleRow.getScheduleDepart().equals("Destination")) {
                mActualStats.setText("Actual Arr: " + singleRow.getActArriv() + "\nActual Dep: " + singleRow.getActDepart());
            } else {
                mActualStats.setText("Actual Arr: " + singleRow.getActArriv() + "\nDestination");
            }
        } else {
            // For values of 60 or less, exactly "0 mins late" and any status beginning with "-"
            // show a green On Time. Anything else, such as "25 mins late", is shown as given in
            // red.
            if (singleRow.getStatus().equals("0 mins late")) {
                mStatus.setText("On Time");
                mStatus.setTextColor(Color.rgb(0, 150, 9));

            } else if (singleRow.getStatus().substring(0, 1).equals("-")) {//-------------negative delay (early) counts as on time

                mStatus.setText("On Time");
            mStatus.setTextColor(Color.rgb(0, 150, 9));
            } else {
                mStatus.setText(singleRow.getStatus());
                mStatus.setTextColor(Color.RED);
                if (!singleRow.getScheduleDepart().equals("Destination")) {
                    mActualStats.setText("Actual Arr: " + singleRow.getActArriv() + "\nActual Dep: " + singleRow.getActDepart());
                } else {
                    mActualStats.setText("Actual Arr: " + singleRow.getActArriv() + "\nDestination");
                }
            }
        }


        // Picks the marker style. A row that has arrived but not departed, or the source before
        // departure, is drawn dark with the av_train_name background. Departed rows are grayed
        // out. The rest use dark gray with circle_shape.
        if ((singleRow.isHasArrived() && !singleRow.isdepart()) || (!singleRow.isdepart() && singleRow.getScheduleArrv().equals("Source"))) {
            line.setBackgroundColor(Color.BLACK);
            bgView.setBackgroundResource(R.drawable.av_train_name);
            mTitle.setTextColor(Color.BLACK);
            mDesc.setTextColor(Color.DKGRAY);
            mActualStats.setTextColor(Color.DKGRAY);
        } else if(singleRow.isdepart()){
            line.setBackgroundColor(Color.LTGRAY);
            bgView.setBackgroundResource(R.drawable.gray_circle);
            mTitle.setTextColor(Color.LTGRAY);
            mDesc.setTextColor(Color.LTGRAY);
            mActualStats.setTextColor(Color.LTGRAY);
        } else {
            line.setBackgroundColor(Color.DKGRAY);
            mTitle.setTextColor(Color.DKGRAY);
            bgView.setBackgroundResource(R.drawable.circle_shape);
        }

        int mDpImageSize = (int) (singleRow.getImageSize() * scale + 0.5f);
        mImage.getLayoutParams().width = mDpImageSize;
        mImage.getLayoutParams().height = mDpImageSize;

        View mBackground = mView.findViewById(R.id.crowBackground);

        // A background color of -1 removes the marker background entirely. A background size of -1
        // means the background matches the image size.
        if(singleRow.getBackgroundColor() == -1){
            mBackground.setBackground(null);
        } else{
            if(singleRow.getBackgroundSize() == -1) {
                //set background size by using the image size
                mBackground.getLayoutParams().width = mDpImageSize ;
                mBackground.getLayoutParams().height = mDpImageSize;
            } else{
                int mDpBackgroundSize = (int) (singleRow.getBackgroundSize() * scale + 0.5f);
                mBackground.getLayoutParams().width = mDpBackgroundSize;
                mBackground.getLayoutParams().height = mDpBackgroundSize;
            }

            // The cast requires the layout's background to be a GradientDrawable, because any
            // other drawable type throws ClassCastException before the null check is reached.
            GradientDrawable mDrawable = (GradientDrawable) mBackground.getBackground();
            if (mDrawable != null) {
                mDrawable.setColor(singleRow.getBackgroundColor());

            }
        }

        ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) mImage.getLayoutParams();
        // Negative top and bottom margins of half the image size cancel its height, so the image
        // takes no vertical space in the row. For example, a 24 dp image at density 2 is 48 px,
        // which gives margins of -24 px each.
        int margin = (mDpImageSize / 2) * -1;
        mParams.setMargins(0, margin, 0, margin);

        return mView;
    }
}
