/*
 * Adapter base whose rows all allow swiping unless a subclass overrides getSwipEnableByPosition
 * for particular positions.
 */
package com.fenbetix.railindia.library;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
    public boolean getSwipEnableByPosition(int position){
        return true;
    }
}
