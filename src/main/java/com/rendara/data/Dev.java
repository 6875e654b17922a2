/*
 * Process-wide record of the app's identity and the device it runs on. Startup code fills the app
 * settings through the setters, while checkHardware reads the hardware name and this package's
 * version code from the system. One shared instance comes from Ins(), and every caller reads and
 * writes the same fields.
 */
package com.rendara.data;

import android.content.Context;
import android.os.Build;

/**
 * What the app says of itself and of the device it runs on, as set by ActCls.init and read from
 * the device by checkHardware.
 */
public class Dev {
    private static Dev ins;
    private int devType;
    private String appID;
    private String appKey;
    private String provider;
    private String contentTag;
    private boolean showTips;
    private String hardware;
    private int verCode;

    private Dev() {
    }

    /**
     * Created on first call and then reused, so every reader sees values set by any earlier
     * caller.
     */
    public static Dev Ins() {
        if (ins == null) {
            synchronized (Dev.class) {
                if (ins == null) {
                    ins = new Dev();
                }
            }
        }
        return ins;
    }

    /**
     * Must run before getHardware or getVerCode; until then they return null and 0.
     */
    public void checkHardware(Context ctx) {
        hardware = Build.HARDWARE;
        try {
            verCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // Any failure in the package lookup leaves the version code at 0 rather than
            // propagating.
            verCode = 0;
        }
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getContentTag() {
        return contentTag;
    }

    public void setContentTag(String contentTag) {
        this.contentTag = contentTag;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public String getHardware() {
        return hardware;
    }

    public int getVerCode() {
        return verCode;
    }
}
