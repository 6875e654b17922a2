/*
 * Runs the app's background network jobs through one lazily created singleton and a shared pool of
 * ten scheduled threads. scanChalList fetches the channel list with retries and hands it to
 * ChalListParser, which fills shared AppMain tables and this object's chalTotalNum; every
 * registered listener is then told the data is ready. checkUpdate and closeChina run one-shot jobs
 * that report back through the caller's Handler as numbered messages, and SavingTask posts a
 * repeating message. release must come last: it stops the scan, shuts the pool down for good and
 * drops the singleton, so the next Ins() builds a fresh one.
 */
package com.selvarel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.selvarel.parsers.ChalListParser;
import com.selvarel.parsers.UpdateParser;
import com.rendara.cls.ActCls;
import com.rendara.data.UpdateApp;
import com.rendara.interfaces.OnActListener;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.rendara.utils.VAL;
import com.utils.AppMain;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ExActCls extends ActCls {
    private final static String TAG = ExActCls.class.getSimpleName();

    /**
     * shutdownNow in release also ends the repeating job that SavingTask schedules on this pool.
     */
    ScheduledExecutorService scheduledThreadPool = Executors.newScheduledThreadPool(10);

    private ScanChalListTask scanChalListTaskObj;
    private Future<?> scanChalListTask;
    /**
     * Set when a scan starts and cleared by the task's release in its finally block, so
     * scanChalList calls made while a scan is running are ignored.
     */
    private boolean scanChalListIng;

    private static ExActCls ins;

    private ExActCls() {

    }

    /**
     * Double-checked lazy creation: the check outside the lock skips locking on every call once
     * ins exists.
     */
    public static ExActCls Ins() {
        if (ins == null) {
            synchronized (ExActCls.class) {
                if (ins == null) {
                    ins = new ExActCls();
                }
            }
        }
        return ins;
    }

    public void release() {
        stopScanChalList();
        scheduledThreadPool.shutdownNow();
        // Clearing ins lets a later Ins() create a new instance with a working pool, since this
        // pool accepts no tasks after shutdownNow.
        ins = null;
    }

    private void stopScanChalList() {
        if (scanChalListTask != null) {
            // cancel(true) interrupts the worker if it is running; releasing the task object below
            // is what resets scanChalListIng.
            scanChalListTask.cancel(true);
            scanChalListTask = null;
        }
        if (scanChalListTaskObj != null) {
            scanChalListTaskObj.release();
            scanChalListTaskObj = null;
        }
    }

    public void scanChalList(Activity activity) {
        if (scanChalListIng) {
            return;
        }
        scanChalListIng = true;
        stopScanChalList();

        scanChalListTaskObj = new ScanChalListTask(this, activity);
        scanChalListTask = submitTask(scanChalListTaskObj);
    }

    /**
     * ChalListParser writes this field: it is reset to zero, then raised once per channel read,
     * and each new value becomes that channel's id.
     */
    public int chalTotalNum;

    public int getChalTotalNum() {
        return chalTotalNum;
    }

    private static class ScanChalListTask implements Runnable {
        private Activity activity;
        private ExActCls hostCls;

        public ScanChalListTask(ExActCls host, Activity activity) {
            hostCls = host;
            this.activity = activity;
        }

        public void release() {
            if (hostCls != null) {
                hostCls.scanChalListIng = false;
            }
            // The scan flag is cleared before the host reference is dropped, because that
            // reference is the only way to reach the flag.
            hostCls = null;
            activity = null;
        }

        @Override
        public void run() {
            try {
                int maxReqCount = VAL.NETWORK_RETRY_TOTAL;
                int reqCount = 0;
                String valStr;

                // one initial request plus up to maxReqCount retries
                while (true) {
                    valStr = hostCls.getOthMethodVal("1-1-4");
                    // If NETWORK_RETRY_TOTAL were 3, empty replies raise reqCount to 1, 2 and 3,
                    // each followed by another request; a fourth empty reply raises it to 4 and
                    // the loop breaks with valStr still empty.
                    if (TextUtils.isEmpty(valStr)) {
                        reqCount++;
                        if (reqCount <= maxReqCount) {
                            continue;
                        }
                    }
                    break;
                }

                MLog.d(TAG, String.format("ScanChalListTask valStr = %s", valStr));
                if (!TextUtils.isEmpty(valStr)) {
                    // The parser writes into this host and AppMain; releasing it right away drops
                    // its references to the host and the all-channels list.
                    ChalListParser chalListParser = new ChalListParser(hostCls);
                    chalListParser.parse(valStr);
                    chalListParser.release();
                }
                if (hostCls != null) {
                    // Listeners are told even when every request came back empty; in that case the
                    // AppMain tables are left as they were before the scan.
                    for (OnActListener actListener : hostCls.getActListeners()) {
                        actListener.onGetDataOver();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after success and after an error alike, so the scan flag is always cleared
                // and the next scanChalList can start.
                release();
            }
        }
    }

    public void checkUpdate(Context context, Handler handler) {
        CheckUpdateTask checkUpdateTask = new CheckUpdateTask(this, context, handler);
        submitTask(checkUpdateTask);
    }

    private static class CheckUpdateTask implements Runnable {
        private Context context;
        private ExActCls hostCls;
        private Handler handler;

        public CheckUpdateTask(ExActCls hostCls, Context context, Handler handler) {
            this.hostCls = hostCls;
            this.context = context;
            this.handler = handler;
        }

        public void release(){
            context = null;
            hostCls = null;
        }

        @Override
        public void run() {
            try{
                String jsonStr = null;
                int maxReqCount = VAL.NETWORK_RETRY_TOTAL;
                int reqCount = 0;
                String url = "https://update.example/static/ug2ydw78/20243/" + "update.json";
                // Unlike the scan loop, this makes at most maxReqCount requests in total and stops
                // at the first nonempty reply; jsonStr stays null if none arrives.
                while(reqCount < maxReqCount){
                    jsonStr = OKHttpUtils.getIns().getUrlStr(url);
                    if(!TextUtils.isEmpty(jsonStr)){
                        break;
                    }
                    reqCount++;
                }
                Log.d(TAG, "jsonStr length=" + (jsonStr == null ? 0 : jsonStr.length()));
                UpdateParser updateParser = new UpdateParser();
                // parse returns at once on an empty string, and it fills serApkUrl only for a
                // newer build of this package, so both values below may be null.
                updateParser.parse(jsonStr);
                String serApkUrl = updateParser.getSerApkUrl();
                String password = updateParser.getPassWord();
                UpdateApp updateApp = new UpdateApp();
                String packageName = AppMain.getAppCtx().getPackageName();
                updateApp.setPackageName(packageName);
                updateApp.setUrl(serApkUrl);

                // Called whether or not a newer build was found, so serApkUrl may be null here.
                hostCls.downloadUpdate(context, updateApp);
                if(!TextUtils.isEmpty(password)){
                    // Message 22 carries the password and is sent only when a qualifying entry
                    // supplied one; any exception on the way sends message 23, with no payload,
                    // instead.
                    Utils.sendMsg(handler, password,22);
                }

            } catch (Exception e){
                e.printStackTrace();
                Utils.sendMsg(handler, 23);
            } finally {
                release();
            }
        }
    }

    public static class CheckCloseChinaTask implements Runnable {
        String result = null;
        String userIp = null;
        String location = null;
        private Context context;
        private Handler handler;
        private ExActCls hostCls;

        public CheckCloseChinaTask(ExActCls hostCls, Context context, Handler handler) {
            this.hostCls = hostCls;
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void run() {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("https://api.myip.la/en?json")
                    .build();
            try {
                // A failed request is only logged: result stays null, the parsing below then fails
                // and is caught, and userIp stays null.
                result = client.newCall(request).execute().body().string();
                Log.d(TAG, "result=" + result);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The location value is read as a string and parsed a second time before
                // country_code is taken from it.
                String jsonString = jsonObject.getString("location");
                JSONObject locationObject = new JSONObject(jsonString);
                userIp = locationObject.getString("country_code");
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
            // Message 40 is posted on every run, with a null payload when the request or the
            // parsing failed.
            Utils.sendMsg(handler, userIp, 40);
        }
    }

    public void closeChina(Context context, Handler handler) {
        CheckCloseChinaTask checkCloseChinaTask = new CheckCloseChinaTask(this, context, handler);
        submitTask(checkCloseChinaTask);
    }
    public void SavingTask(Handler handler) {
        // First runs after 10800 seconds, then 7200 seconds after each run ends; every call adds
        // another repeating job, and only release stops them.
        scheduledThreadPool.scheduleWithFixedDelay(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.i("节能模式启动了", "scheduledThreadPool");
                        Utils.sendMsg(handler, 24);
                    }
                }, 10800, 7200, TimeUnit.SECONDS);
    }
}
