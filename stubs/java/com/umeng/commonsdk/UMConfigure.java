/*
 * Stand-in for the Umeng analytics SDK's set-up call (an analytics service, not rebuilt): it
 * only keeps what the app set it up with.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_BOX = 2;
    private static Context appContext;
    private static int deviceType;

    public static void init(Context context, int type, String pushSecret) {
        appContext = context.getApplicationContext();
        deviceType = type;
    }

    public static boolean isInit() {
        return appContext != null;
    }
}
