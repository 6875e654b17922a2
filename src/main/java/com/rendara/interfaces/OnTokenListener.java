/*
 * Single callback that hands its implementer an ArrayMap of string parameters.
 */
package com.rendara.interfaces;

import androidx.collection.ArrayMap;

public interface OnTokenListener {
    void onToken(ArrayMap<String, String> params);
}
