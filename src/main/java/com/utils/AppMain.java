/*
 * Holds process-wide state for the app: a static reference to itself so other code can reach the
 * application context and resources, and static playback selection fields (channel and kind
 * indices, the current Chal, the kind map and its key list). At startup it initialises Umeng
 * analytics and registers a lifecycle listener. The listener counts started activities to decide
 * whether the app is in the background, and it publishes that flag both here and to ExActCls. The
 * static accessors depend on onCreate having run, since mApp is only assigned there.
 */
package com.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.selvarel.ExActCls;
import com.selvarel.datas.Kind;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;

public class AppMain extends Application {
    //  exact配置文件KEY
    public static final String CURCHAL="CUR-CHAL";
    public static final String CURKIND="CUR-KIND";
    public static final String DECINDEX="DEC-INDEX";
    public static final String FAVLIST="FAV-LIST";
    public static int selChalIndex;                   // 播放的channal
    public static int selKindIndex = 0;               // 播放的kind
    public static Chal curChal;                       // 正在播放的道
    public static int curChalIndex;                   // 正在播放的chal的index
    public static int kindIndex;                      // 播放的kind的
    public static int kindNum;
    public static int chalNum;
    public static ArrayMap<String,ArrayList<Chal>> kindVals; // 存储的kind List的map
    public static ArrayList<Kind> kindKeys;                  // 存储的kind List的map的key Kind的list
    private static final String TAG="AppMain";
    private static AppMain mApp;
    private static boolean isBackground;   // 当前应用是否是在后台运行
    /**
     * Returns null if called before onCreate; getAppRes would throw a NullPointerException at that
     * point.
     */
    public static Context getAppCtx(){return mApp;}
    public static Resources getAppRes(){return mApp.getResources();}
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that anything triggered by the SDK setup or the listener can already
        // use getAppCtx and getAppRes.
        mApp=this;
        // Umeng is set up with the box device type, automatic page collection and reporting of
        // uncaught exceptions.
        UMConfigure.init(this,UMConfigure.DEVICE_TYPE_BOX,null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        MobclickAgent.setCatchUncaughtExceptions(true);

        registerActivityLifecycleCallbacks(new MActivityLifeCycleListener());
    }
    /***
     * @brief 标明当前应用是否在后台运行
     */
    private static class MActivityLifeCycleListener implements ActivityLifecycleCallbacks {
        /**
         * foregroundCount is the number of activities started and not yet stopped. bufferCount
         * drops below zero for each stop caused by a configuration change, so the matching restart
         * is not counted twice.
         */
        private int foregroundCount=0;
        private int bufferCount=0;
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Log.d(activity.toString(), "onActivityCreated");
        }
        @Override
        public void onActivityStarted(Activity activity) {
            Log.d(activity.toString(), "onActivityStarted");
            // watch app in foreground
            if (foregroundCount<= 0) {
                Log.d(activity.toString(), "is foreground");
                AppMain.isBackground=false;
                ExActCls.Ins().setBackground(false);
            }
            // Activity configs changed
            if(bufferCount<0){
                ++bufferCount;
            }else{++foregroundCount;}
        }
        @Override
        public void onActivityResumed(Activity activity) {
            Log.d(activity.toString(), "onActivityResumed");
        }
        @Override
        public void onActivityPaused(Activity activity) {
            Log.d(activity.toString(), "onActivityPaused");
        }
        @Override
        public void onActivityStopped(Activity activity) {
            Log.d(activity.toString(), "onActivityStopped");
            if (activity.isChangingConfigurations()) { --bufferCount; Log.d(activity.toString(), "activity configs change"); }
            else {
                // The app counts as in the background once every non-configuration stop has
                // matched a start.
                --foregroundCount;
                // No visible widget
                if (foregroundCount<= 0) {
                    Log.d(activity.toString(), "is background");
                    AppMain.isBackground = true;
                    ExActCls.Ins().setBackground(true);
                }
            }
        }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Log.d(activity.toString(), "onActivitySaveInstanceState");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d(activity.toString(), "onActivityDestroyed");
        }
    }

    /**
     * Joins the arguments in order. With no arguments it returns "", and a null argument is
     * appended as "null".
     */
    public static String toSer(String ...args){
        StringBuilder sb=new StringBuilder();
        sb.setLength(0);
        for(String s:args){ sb.append(s); }
        return sb.toString();
    }
    private static void enabledStrictMode() {
        android.os.StrictMode.setThreadPolicy(
                new android.os.StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().penaltyDeath().build());
    }

    public static boolean isBackground() {
        return isBackground;
    }
}
