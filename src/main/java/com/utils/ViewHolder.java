/*
 * Plain holder of the image and text view of one row, with no behaviour.
 */
package com.utils;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one channel row, kept on the row by ChalAdapter.
 */
public class ViewHolder {
    public ImageView firstImgV;
    public TextView firstTextV;
}
