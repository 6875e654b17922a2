/*
 * List view that raises a public flag for the length of its own measure pass.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that tells its adapter, through isOnMeasure, when it only measures rows.
 */
public class MListView extends ListView {
    public boolean isOnMeasure;

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The flag is true only while super.onMeasure runs, when ListView may build rows through
        // the adapter just to size itself. An adapter can check it to skip heavy work for those
        // throwaway rows.
        isOnMeasure = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        isOnMeasure = false;
    }
}
