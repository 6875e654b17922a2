/*
 * Loads the native library cylib when the class is first initialized and exposes its functions as
 * static native methods, whose behavior lives entirely in native code.
 */
package com.rendara.utils;

import android.content.Context;

public class CYUtil {
    static {
        System.loadLibrary("cylib");
    }
    public static native void genGW(String genStr);

    public static native String[] genS(String genStr);

    public static native void ns();

    public static native void nsG();

    public static native boolean in(Context context);

    public static native boolean out(Context context);

    public static native void clear(Context context);
}
