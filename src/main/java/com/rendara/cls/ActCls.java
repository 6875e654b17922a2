/*
 * Runs the app's background network work on one fixed pool of ten threads. The main piece is an
 * activation loop that posts signed JSON requests to a rotating list of API hosts, parses the
 * replies and passes the results to registered listeners. The class also downloads and checks
 * update packages, sends card payment requests, measures download speed and reads back the saved
 * activation log. The outer instance keeps a Future and a task object for each job, so starting a
 * job first cancels and releases the one before it. Tasks reach back into the instance for the
 * shared user info, device info, host list and listener lists, and init must run before
 * startInitTask.
 */
package com.rendara.cls;

import android.content.Context;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rendara.R;
import com.rendara.data.Dev;
import com.rendara.data.Params;
import com.rendara.data.REGCls;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.handler.HeartParser;
import com.rendara.handler.LoginParser;
import com.rendara.handler.Parser119;
import com.rendara.handler.PayParser;
import com.rendara.interfaces.OnActListener;
import com.rendara.interfaces.OnSpeedListener;
import com.rendara.interfaces.OnTokenListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.FileLog;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.rendara.utils.VAL;
import com.rendara.views.LogDetailDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.ResponseBody;

/**
 * The constructor is protected, so instances come from subclasses or from code in this package;
 * every task below holds a back reference to one instance.
 */
public class ActCls {
    private static final String TAG = ActCls.class.getSimpleName();

    /**
     * Keyed by package name; downloadUpdate looks here to avoid starting a second download for a
     * package whose task still reports it is downloading.
     */
    private ArrayMap<String, DownloadUpdateTask> updateTaskObjMap = new ArrayMap<>();
    /**
     * Holds the Future of each download under the same package-name key as the task object map.
     */
    private ArrayMap<String, Future<?>> updateTaskMap = new ArrayMap<>();

    /**
     * Set once by init and never cleared in this class; startInitTask refuses to run while it is
     * false.
     */
    private boolean inited;//是否已经初始化过了
    /**
     * Each Future pairs with the task object declared after it; the stop methods cancel the Future
     * with interruption and call release on the object.
     */
    private Future<?> initTask, payTask, updateSpeedTask, readDetailsLogTask;
    private InitTask initTaskObj;
    private PayTask payTaskObj;
    private UpdateSpeedTask updateSpeedTaskObj;
    private ReadDetailsLogTask readDetailsLogTaskObj;

    private UsrInfo usrInfo;
    private Dev dev;
    private HostUtil hostUtil;

    private List<OnActListener> actListeners;
    /**
     * Each counter goes up and down only when its list actually gains or loses an element, so it
     * tracks that list's size; only actListenerNum is readable from outside.
     */
    private int actListenerNum;

    private List<OnTokenListener> tokenListeners;
    private int tokenListenerNum;

    private List<OnSpeedListener> speedListeners;
    private int speedListenerNum;

    private ExecutorService taskPool;
    /**
     * Semicolon-separated extra API hosts given to init; InitTask appends them after the hosts
     * stored by AppAdapter.
     */
    private String appHostStr;

    protected ActCls() {
        // Copy-on-write lists let the tasks iterate a snapshot on pool threads while callers add
        // or remove listeners on other threads.
        actListeners = new CopyOnWriteArrayList<>();
        tokenListeners = new CopyOnWriteArrayList<>();
        speedListeners = new CopyOnWriteArrayList<>();

        usrInfo = UsrInfo.Ins();
        hostUtil = HostUtil.Ins();
        dev = Dev.Ins();

        // At most ten jobs run at once; further submissions wait in the pool's queue.
        taskPool = Executors.newFixedThreadPool(10);
    }

    /**
     * Read by InitTask at the top of every loop pass; setting it true makes the loop stop itself
     * before sending the next request.
     */
    private boolean isBackground = false;

    /**
     * Copies the configuration into the Dev and UsrInfo singletons; later calls return at once and
     * change nothing. startType later picks both the InitTask path and the Gson version used in
     * genJsonStr.
     */
    public void init(Context ctx, String apiHostStr, String appId, String appKey, String confName, String provider, String contentTag,
                     boolean showTips, int startType) {
        if (inited) return;
        this.appHostStr = apiHostStr;
        dev.setDevType(startType);
        dev.setAppID(appId);
        dev.setAppKey(appKey);
        dev.setProvider(provider);
        dev.setContentTag(contentTag);
        dev.setShowTips(showTips);
        usrInfo.setConfName(confName);

        AppAdapter adapter = AppAdapter.getInstance(ctx);
        // Clears persisted update-refusal, update-check and notice keys, so each successful init
        // starts without values left from an earlier run.
        adapter.remove(VAL.KEY_USR_REFUSE_UPDATE);
        adapter.remove(VAL.KEY_EX_NEED_CHECK_UPDATE_TIPS);
        adapter.remove(VAL.KEY_EX_NEED_CHECK_UPDATE_PACKAGE);
        adapter.remove(VAL.KEY_NOTICE_TIME);
        adapter.remove(VAL.KEY_NOTICE);

        // Set only after every step above finishes, so an exception during setup leaves the
        // instance uninitialised and init can be called again.
        inited = true;
    }

    /**
     * A new download is started when the package has no task yet, or when its previous task has
     * finished; a finished task's release clears downloadIng.
     */
    public void downloadUpdate(Context ctx, UpdateApp updateApp) {
        String pkgName = updateApp.getPackageName();
        boolean needTask = false;
        DownloadUpdateTask oldTask = updateTaskObjMap.get(pkgName);
        if (oldTask == null) {
            needTask = true;
        } else {
            if (!oldTask.isDownloadIng()) {
                needTask = true;
            }
        }
        if (!needTask) return;

        updateTaskMap.remove(pkgName);
        Future<?> oldFuture = updateTaskMap.get(pkgName);
        if (oldFuture != null) {
            oldFuture.cancel(true);
            updateTaskMap.remove(pkgName);
        }

        // The new task and Future replace any entries for this package, so the maps always
        // describe the most recent attempt.
        DownloadUpdateTask newTask = new DownloadUpdateTask(updateApp, ctx, this);
        Future<?> newFuture = taskPool.submit(newTask);

        updateTaskObjMap.put(pkgName, newTask);
        updateTaskMap.put(pkgName, newFuture);
    }

    /**
     * Downloads one update package into the app root path. It accepts the file only when
     * Utils.checkApkFOK passes and the size on disk equals the response Content-Length, and then
     * hands it to the first non-null act listener.
     */
    private static class DownloadUpdateTask implements Runnable {
        private Context mCtx;
        private ActCls hostCls;
        private boolean downloadIng;
        private UpdateApp updateApp;

        public DownloadUpdateTask(UpdateApp updateApp, Context ctx, ActCls hostCls) {
            this.updateApp = updateApp;
            this.mCtx = ctx;
            this.hostCls = hostCls;
            // Marked as downloading from construction, so the task counts as in progress even
            // while it still waits in the pool queue.
            this.downloadIng = true;
        }

        /**
         * Called from run's finally; dropping the Context and host references lets them be
         * collected once the download ends, and clearing the flag allows a new download for the
         * package.
         */
        public void release() {
            mCtx = null;
            this.downloadIng = false;
            this.updateApp = null;
            this.hostCls = null;
        }

        public boolean isDownloadIng() {
            return downloadIng;
        }

        @Override
        public void run() {
            ResponseBody body = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                MLog.d(TAG, String.format("DownloadUpdateTask %s", updateApp));

                String url = updateApp.getUrl();
                // Relative URLs are joined to the current data host: "apk/a.apk" becomes host +
                // "/apk/a.apk" through the "%s/%s" form, and "/apk/a.apk" is appended as is.
                if (!url.startsWith("http")) {
                    url = String.format(url.startsWith("/") ? "%s%s" : "%s/%s", HostUtil.Ins().getCurDataHost(), url);
                }

                MLog.d(TAG, String.format("DownloadUpdateTask url %s", url));

                int len;
                // Reads the response in chunks of up to 500 KB.
                byte[] buff = new byte[500 * 1024];
                // The name is taken from the last slash onward with all whitespace removed, so
                // ".../my app.apk" gives "/myapp.apk"; it keeps its leading slash when appended to
                // the directory path.
                String fName = url.substring(url.lastIndexOf("/")).replaceAll("\\s", "");
                String dirPath = Utils.getRootPath(mCtx);
                String filePath = new StringBuffer().append(dirPath).append(File.separator).append(fName).toString();
                long byteTotal = 0;
                File file = new File(filePath);
                try {
                    // Any earlier file of the same name is removed so that the size check below
                    // only ever sees bytes from this download.
                    if (file.exists()) {
                        file.delete();
                    }
                    // pUrl is called again at once whenever it yields a null body; the loop ends
                    // only on a non-null body or an exception.
                    do {
                        body = OKHttpUtils.getIns().pUrl(url).body();
                    } while (body == null);
                    is = body.byteStream();
                    fos = new FileOutputStream(file);
                    // OkHttp reports -1 when the length is unknown, and then the size comparison
                    // below cannot match, so no listener is told.
                    byteTotal = body.contentLength();
                    while ((len = is.read(buff)) > 0) {
                        fos.write(buff, 0, len);
                    }
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MLog.d(TAG, "DownloadUpdateTask over");

                long fSize = 0;
                if (Utils.checkApkFOK(mCtx, filePath)) {
                    file = new File(filePath);
                    if (file.exists()) {
                        fSize = file.length();
                        // Example: a Content-Length of 1048576 and a file of 1048576 bytes pass; a
                        // partial file of 700000 bytes is silently ignored.
                        if (fSize == byteTotal) {
                            for (OnActListener actListener : hostCls.actListeners) {
                                if (actListener != null) {
                                    // The return skips the rest of the try, but the finally block
                                    // still closes the streams and releases the task.
                                    actListener.onUpdate(file, updateApp.getTips());
                                    // only the first available listener is notified
                                    return;
                                }
                            }
                        }
                    }
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each resource is closed in its own try, so a null stream (download never opened)
                // or a close failure does not stop the others from closing.
                try {
                    fos.close();
                } catch (Exception e) {
                }
                try {
                    is.close();
                } catch (Exception e) {
                }
                try {
                    body.close();
                } catch (Exception e) {
                }

                this.release();
            }
        }
    }

    /**
     * Cancels with interruption and releases the task object, so a running payment stops notifying
     * once its host reference is gone.
     */
    public void stopPay() {
        if (payTask != null) {
            payTask.cancel(true);
            payTask = null;
        }
        if (payTaskObj != null) {
            payTaskObj.release();
            payTaskObj = null;
        }
    }

    /**
     * Only one payment runs at a time; a second call replaces the first.
     */
    public void pay(Context ctx, String cardSource, String cardPass) {
        stopPay();
        payTaskObj = new PayTask(this, ctx, cardSource, cardPass);
        payTask = taskPool.submit(payTaskObj);
    }

    /**
     * Sends one card payment request with the current user credentials and the card number and
     * password, then reports success or failure to every act listener.
     */
    private static class PayTask implements Runnable {
        private String cardId, cardPs;
        private ActCls hostCls;
        private Context mCtx;

        public PayTask(ActCls hostCls, Context ctx, String cardId, String cardPs) {
            this.mCtx = ctx;
            this.cardId = cardId;
            this.cardPs = cardPs;
            this.hostCls = hostCls;
        }

        public void release() {
            mCtx = null;
            hostCls = null;
            cardPs = null;
            cardId = null;
        }

        @Override
        public void run() {
            // genJsonStr maps "1-1-6" to Gson version 1.4 for devices that are not of a global
            // type.
            String method = "1-1-6";
            try {
                Params params = new Params();
                params.setClient_id(hostCls.usrInfo.getUsrID());
                params.setPassword(hostCls.usrInfo.getUsrPS());
                params.setSn(hostCls.usrInfo.getUsrSN());
                params.setToken(hostCls.usrInfo.getUsrTOKEN());
                params.setCard_sn(cardId);
                params.setCard_pwd(cardPs);
                params.setDevice_id(hostCls.usrInfo.getUsrMAC());
                params.setHardware(Dev.Ins().getHardware());
                params.setVersion(Dev.Ins().getVerCode());

                com.rendara.data.System system = new com.rendara.data.System();
                system.setFrom(hostCls.dev.getAppID());
                system.setVersion("V1");

                REGCls regCls = new REGCls();
                regCls.setMethod(method);
                regCls.setSystem(system);
                regCls.setParams(params);

                // CYUtil.genS returns the signature at index 0 and the time at index 1; both go
                // into the system block before serialising.
                String[] sa = CYUtil.genS(method);
                regCls.getSystem().setTime(sa[1]);
                regCls.getSystem().setSign(sa[0]);


                String regJSON = hostCls.genJsonStr(method, regCls);
                MLog.d(TAG, String.format("PayTask regJson -> %s", regJSON));

                String hostUrl = hostCls.hostUtil.getCurApiHost();
                String valStr = OKHttpUtils.getIns().getJsonUrlStr(hostUrl, regJSON);
                MLog.d(TAG, String.format("PayTask valStr -> %s", valStr));

                PayParser payParser = new PayParser();
                payParser.parse(valStr);
                // Success is decided only by exact equality between the parser message and the
                // localised pay_success string.
                String payOkStr = mCtx.getString(R.string.pay_success);

                boolean payOK = false;
                if (!TextUtils.isEmpty(payParser.getMsg()) && payParser.getMsg().equals(payOkStr)) {
                    payOK = true;
                    payOkStr = payParser.getMsg();
                } else {
                    // On failure listeners get the host, the request JSON and the raw reply joined
                    // by newlines instead of a message.
                    payOkStr = String.format("%s\n%s\n%s", hostUrl, regJSON, valStr);
                }
                for (OnActListener actListener : hostCls.actListeners) {
                    if (actListener != null) {
                        actListener.onPay(payOK, payOkStr);
                    }
                }
                // Not reached when an exception is thrown above, since release is outside the
                // finally.
                payParser.release();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.release();
            }
        }
    }

    /**
     * Setting the task's isRunning to false through release ends its loop at the next check, and
     * the cancel interrupts a pending sleep.
     */
    public void stopUpdateSpeed() {
        if (updateSpeedTask != null) {
            updateSpeedTask.cancel(true);
            updateSpeedTask = null;
        }
        if (updateSpeedTaskObj != null) {
            updateSpeedTaskObj.release();
            updateSpeedTaskObj = null;
        }
    }

    /**
     * Restarts the meter, so there is never more than one sampling loop started from here.
     */
    public void startUpdateSpeed() {
        stopUpdateSpeed();
        updateSpeedTaskObj = new UpdateSpeedTask(this);
        updateSpeedTask = taskPool.submit(updateSpeedTaskObj);
    }

    /**
     * Samples the device-wide received byte count every VAL.REFRESH_SPEED_DURATION ms and pushes a
     * formatted rate string to every speed listener.
     */
    private static class UpdateSpeedTask implements Runnable {
        private boolean isRunning;
        private ActCls hostCls;

        public UpdateSpeedTask(ActCls hostCls) {
            this.hostCls = hostCls;
        }

        public void release() {
            hostCls = null;
            isRunning = false;
        }

        @Override
        public void run() {
            // Set in run rather than the constructor, so a release that happens before the task
            // starts is undone when run begins.
            isRunning = true;
            long speed;//网络速度 KB/s
            long lastTotalRxBytes = 0;
            long lastTimeStamp = 0;

            long nowTotalRxBytes;
            long nowTimeStamp;
            long delta;

            StringBuilder deltaStr = new StringBuilder();
            try {
                while (isRunning) {
                    nowTotalRxBytes = TrafficStats.getTotalRxBytes();
                    nowTimeStamp = System.currentTimeMillis();
                    // When no bytes arrived since the last sample the text is "0KB/S"; when the
                    // elapsed time is zero the text from the previous pass is sent again.
                    if ((nowTotalRxBytes - lastTotalRxBytes) != 0) {
                        delta = (nowTimeStamp - lastTimeStamp);
                        if (delta != 0) {
                            deltaStr.setLength(0);
                            // Bytes are divided by milliseconds first with integer division:
                            // 512000 bytes in 1000 ms gives 512, times 1000 is 512000, divided by
                            // 1024 is 500, shown as "500KB/S".
                            speed = ((nowTotalRxBytes - lastTotalRxBytes) / (delta)) * 1000 / 1024;
                            if (speed < 1000) {
                                deltaStr.append(speed);
                                deltaStr.append("KB/S");
                            } else {
                                // From 1000 KB/s up the rate is shown in MB with at most two
                                // decimals: 1536 gives 1.5, shown as "1.5MB/S", and 2048 gives
                                // "2MB/S".
                                deltaStr.append(new DecimalFormat("#.##").format(speed / 1024d));
                                deltaStr.append("MB/S");
                            }
                        }
                    } else {
                        deltaStr.setLength(0);
                        deltaStr.append("0KB/S");
                    }
                    // Listeners are called on the pool thread, not the caller's thread.
                    for (OnSpeedListener speedListener : hostCls.speedListeners) {
                        if (speedListener != null) {
                            speedListener.onSpeed(deltaStr.toString());
                        }
                    }

                    Thread.sleep(VAL.REFRESH_SPEED_DURATION);
                    // The current sample becomes the baseline only after the sleep, so the next
                    // pass measures the interval that includes the sleep.
                    lastTimeStamp = nowTimeStamp;
                    lastTotalRxBytes = nowTotalRxBytes;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.release();
            }
        }
    }

    /**
     * Reads the saved login log file on a pool thread and passes the text to the given dialog;
     * loadLogDetail is therefore called off the caller's thread.
     */
    private static class ReadDetailsLogTask implements Runnable {
        private Context mCtx;
        private ActCls hostCls;
        private LogDetailDialog logDetailDialog;

        private ReadDetailsLogTask(ActCls hostCls, Context ctx, LogDetailDialog ldd) {
            this.mCtx = ctx;
            this.hostCls = hostCls;
            this.logDetailDialog = ldd;
        }

        public void release() {
            mCtx = null;
            hostCls = null;
        }

        @Override
        public void run() {
            // Stays null when the FileLog constructor throws; the empty catch in finally absorbs
            // the resulting failure of release.
            FileLog myLog = null;
            String logInfo = null;
            try {
                myLog = new FileLog(mCtx, VAL.LOGIN_LOG_NAME, VAL.READ_MODE);
                logInfo = myLog.readLog();
                logDetailDialog.loadLogDetail(logInfo);
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    myLog.release();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Drives activation: "1-1-2" or "1-1-9" first, then, after a successful "1-1-2", repeated
     * "1-1-3" requests spaced by a server-given duration. Empty replies rotate hosts or fall back
     * to "1-1-2", and every outcome is passed on to the act, token and update listeners.
     */
    private static class InitTask implements Runnable {
        private ActCls hostCls;
        /**
         * True from construction and cleared by release, which stopInitTask calls; the finally of
         * each loop pass breaks out when it is false.
         */
        private boolean isRunning;
        /**
         * When false, user info is reset and reloaded before the first request; when true the
         * in-memory credentials are sent, and the saved ones are reloaded only after a failed
         * "1-1-2" result.
         */
        private boolean changePs;
        private Context mCtx;

        public InitTask(ActCls hostCls, Context ctx, boolean changePs) {
            this.hostCls = hostCls;
            this.isRunning = true;
            this.changePs = changePs;
            this.mCtx = ctx;
        }

        public void release() {
            mCtx = null;
            hostCls = null;
            isRunning = false;
        }

        @Override
        public void run() {
            String method = null;
            Params params = null;
            com.rendara.data.System system = null;
            REGCls regCls = null;
            int retryCount = 0;
            final String METHOD_1_1_2 = "1-1-2";
            final String METHOD_1_1_3 = "1-1-3";
            final String METHOD_1_1_9 = "1-1-9";
            try {
                // Runs before the request parameters are built, because they read Dev's hardware
                // value.
                Dev.Ins().checkHardware(mCtx);

                // Stored hosts are added at their index positions first, then hosts from
                // appHostStr are appended; "a;b" adds a then b.
                List<String> strings = AppAdapter.getInstance(mCtx).getHost();
                HostUtil hostUtil = HostUtil.Ins();
                for (int i = 0, l = strings.size(); i < l; i++) {
                    hostUtil.addApiHost(i, strings.get(i));
                }

                if (!TextUtils.isEmpty(hostCls.appHostStr)) {
                    String[] orgStrings = hostCls.appHostStr.split(";");
                    for (String s : orgStrings) {
                        hostUtil.addApiHost(s);
                    }
                }

                if (!changePs) {
                    hostCls.usrInfo.reset();
                    hostCls.usrInfo.readUserInfo(mCtx);
                }

                method = METHOD_1_1_2;

                // params, system and regCls are built once and reused on every pass; the fields
                // that change are refreshed at the top of the loop.
                params = new Params();
                params.setDevice_id(hostCls.usrInfo.getUsrMAC());
                params.setSn(hostCls.usrInfo.getUsrSN());
                params.setClient_id(hostCls.usrInfo.getUsrID());
                params.setPassword(hostCls.usrInfo.getUsrPS());
                params.setVersion(Dev.Ins().getVerCode());
                params.setHardware(Dev.Ins().getHardware());

                system = new com.rendara.data.System();
                system.setFrom(hostCls.dev.getAppID());
                system.setVersion("V1");

                regCls = new REGCls();
                regCls.setSystem(system);
                regCls.setParams(params);

                int startType = hostCls.dev.getDevType();
                // No request is sent for this type: every user field is set to the package name,
                // login is marked ok, listeners are told, and the task stops itself.
                if (startType == VAL.TYPE_DEV_NO_LOGIN) {
                    String fakeStr = mCtx.getPackageName();
                    hostCls.usrInfo.setLoginOk(true);
                    hostCls.usrInfo.setUsrSN(fakeStr);
                    hostCls.usrInfo.setUsrTOKEN(fakeStr);
                    hostCls.usrInfo.setUsrPS(fakeStr);
                    hostCls.usrInfo.setUsrID(fakeStr);
                    for (OnActListener actListener : hostCls.actListeners) {
                        if (actListener != null) {
                            actListener.onAct(hostCls.usrInfo.isLoginOk(), null);
                        }
                    }
                    hostCls.stopInitTask();
                    return;
                } else if (startType == VAL.TYPE_DEV_GLOBAL_119) {
                    method = METHOD_1_1_9;
                }

                LoginParser loginParser;
                Parser119 parser119;
                final int LOGIN_START = 0, HEART_BEAT = 1, LOGIN_119_START = 2, METHOD_NOT_FOUND = -1;
                String jsonStr, valStr, logInfo;
                // Always overwritten by the switch below, because method only ever holds one of
                // the three constants.
                int methodSplitFlag = METHOD_NOT_FOUND;
                int errHostSwitchThreshold = VAL.NETWORK_RETRY_TOTAL;//连续空数据达到该次数，则切换ip或重新登录
                // Counts consecutive empty replies; it is reset when the threshold is reached and
                // after each state change.
                int errHostSwitchCount = 0;
                boolean hostSwitch;
                ArrayMap<String, String> tokenHeaderArr = new ArrayMap<>();

                // Created once and kept across passes, so its update flags stay set until reset
                // after a heartbeat.
                HeartParser heartParser = new HeartParser(mCtx);

                while (true) {
                    try {
                        if (hostCls.isBackground) {
                            MLog.e(TAG, "app switch background, stop thread");
                            hostCls.stopInitTask();
                            break;
                        }
                        MLog.d(TAG, String.format("retryCountHeadet=%d", ++retryCount));

                        // Each pass re-signs with a fresh time and nonce and reloads id, password
                        // and token, because an earlier pass or another thread may have changed
                        // them.
                        String[] sa = CYUtil.genS(method);
                        params.setClient_id(hostCls.usrInfo.getUsrID());
                        params.setPassword(hostCls.usrInfo.getUsrPS());
                        system.setTime(sa[1]);
                        system.setSign(sa[0]);
                        system.setNonce(Utils.genNonceStr());
                        params.setToken(hostCls.usrInfo.getUsrTOKEN());
                        regCls.setMethod(method);
                        jsonStr = hostCls.genJsonStr(method, regCls);
                        valStr = OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurApiHost(), jsonStr);

                        // The logged JSON has the password value replaced, escaped quotes
                        // included, so "password":"a\"b" is logged as "password":"***".
                        logInfo = String.format("host=%s\nmethod=%s\njsonStr=%s\nvalStr=%s"
                                , HostUtil.Ins().getCurApiHost(), method, jsonStr.replaceAll("\"password\":\"(\\\\.|[^\"\\\\])*\"", "\"password\":\"***\""), valStr);
                        MLog.d(TAG, logInfo);

                        // With a threshold of 3, the third empty reply in a row moves "1-1-2" or
                        // "1-1-9" to the next API host, or turns "1-1-3" back into "1-1-2" with
                        // login marked as lost; every empty reply waits NETWORK_RETRY_TIMEOUT
                        // before the next try.
                        if (TextUtils.isEmpty(valStr)) {
                            if (++errHostSwitchCount == errHostSwitchThreshold) {
                                errHostSwitchCount = 0;
                                if (method.equals(METHOD_1_1_2) || method.equals(METHOD_1_1_9)) {
                                    hostCls.hostUtil.switchNextApiHost();
                                } else if (method.equals(METHOD_1_1_3)) {
                                    hostCls.usrInfo.setLoginOk(false);
                                    method = METHOD_1_1_2;
                                }
                            }
                            MLog.e(TAG, "server data empty, sleep");
                            Thread.sleep(VAL.NETWORK_RETRY_TIMEOUT);
                            continue;
                        }
                        // Reset on every pass so that a switch decided in an earlier reply does
                        // not carry over.
                        hostSwitch = false;

                        switch (method) {
                            case METHOD_1_1_2:
                                methodSplitFlag = LOGIN_START;
                                break;
                            case METHOD_1_1_3:
                                methodSplitFlag = HEART_BEAT;
                                break;
                            case METHOD_1_1_9:
                                methodSplitFlag = LOGIN_119_START;
                                break;
                        }

                        if (methodSplitFlag == LOGIN_START) {
                            loginParser = new LoginParser(mCtx);
                            loginParser.parse(valStr);
                            // The body runs once per listener, so with two listeners the message
                            // is set twice and each update is requested twice; downloadUpdate
                            // skips the repeat while the first is still downloading.
                            for (OnActListener actListener : hostCls.actListeners) {
                                String noticeStr = loginParser.getMsgStr();

                                // With no message, a reply containing the err_503 text becomes
                                // notice "503"; otherwise, if a host follows the current one
                                // (index 0 of 3 hosts gives 1 < 3), notifying stops and the host
                                // is switched; at the last host listeners get the empty notice.
                                if (TextUtils.isEmpty(noticeStr)) {
                                    if (valStr.contains(mCtx.getResources().getString(R.string.err_503))) {
                                        noticeStr = "503";
                                    } else {
                                        int nextHostIndex = hostUtil.getCurApiHostIndex() + 1;
                                        if (nextHostIndex < hostUtil.getApiHostNum()) {
                                            hostSwitch = true;
                                            break;
                                        }
                                    }
                                }

                                // After a failed attempt with in-memory credentials, the saved
                                // user info is reloaded so the next attempt uses it.
                                if (changePs && !hostCls.usrInfo.isLoginOk()) {
                                    hostCls.usrInfo.reset();
                                    hostCls.usrInfo.readUserInfo(mCtx);
                                }

                                hostCls.usrInfo.setMsgStr(noticeStr);
                                Log.d(TAG, "InitTask msg " + noticeStr);
                                actListener.onAct(hostCls.usrInfo.isLoginOk(), mCtx.getString(R.string.no_act_tips, hostCls.usrInfo.getUsrID(), hostCls.usrInfo.getUsrSN(), loginParser.getCode(), noticeStr, hostCls.usrInfo.getUsrMAC(), Dev.Ins().getHardware()));

                                List<UpdateApp> updateApps = loginParser.getUpdateApps();
                                // A null list from the parser counts as zero updates.
                                int updateCount = updateApps == null ? 0 : updateApps.size();
                                for (int j = 0; j < updateCount; j++) {
                                    UpdateApp updateApp = updateApps.get(j);
                                    hostCls.downloadUpdate(mCtx, updateApp);
                                }
                            }
                            loginParser.release();
                            // Retries "1-1-2" on the next host with the empty-reply counter
                            // cleared.
                            if (hostSwitch) {
                                MLog.d(TAG, "switch host ,login again");
                                hostUtil.switchNextApiHost();
                                errHostSwitchCount = 0;
                                continue;
                            }
                            // The failed exchange is saved so readDetailsLog can show it later.
                            if (!hostCls.usrInfo.isLoginOk()) {
                                FileLog myLog = new FileLog(mCtx, VAL.LOGIN_LOG_NAME, VAL.WRITE_MODE);
                                myLog.writeLog(logInfo);
                                myLog.release();
                            }

                            // A successful "1-1-2" persists the user info and moves to "1-1-3"
                            // heartbeats on the same host.
                            if (method.equals(METHOD_1_1_2) && hostCls.usrInfo.isLoginOk()) {
                                hostCls.usrInfo.writeUserInfo(mCtx);
                                method = METHOD_1_1_3;
                                errHostSwitchCount = 0;
                                continue;
                            }
                            // Reached only when login failed; the task stops rather than retrying.
                            hostCls.stopInitTask();
                            break;
                        } else if (methodSplitFlag == HEART_BEAT) {
                            heartParser.parse(valStr);

                            // Token headers and listener updates are sent only while logged in;
                            // the reply is parsed either way, so restart and duration still apply.
                            if (hostCls.usrInfo.isLoginOk()) {
                                tokenHeaderArr.put(VAL.HEADER_KEYS[0], hostCls.usrInfo.getUsrID());
                                tokenHeaderArr.put(VAL.HEADER_KEYS[1], hostCls.usrInfo.getUsrTOKEN());
                                for (OnActListener actListener : hostCls.actListeners) {
                                    if (actListener == null) continue;
                                    if (heartParser.isUpdateImg()) {
                                        MLog.d(TAG, "img have update");
                                        if (actListener != null) {
                                            actListener.onImg(heartParser.getImgUrls());
                                        }
                                    }
                                    if (heartParser.isUpdateNotice()) {
                                        MLog.d(TAG, "notice have update");
                                        if (actListener != null) {
                                            actListener.onInfo(heartParser.getNotice(), heartParser.getNoticeShowTime());
                                        }
                                    }
                                    List<UpdateApp> updateApps = heartParser.getUpdateApps();
                                    int updateCount = updateApps.size();
                                    for (int j = 0; j < updateCount; j++) {
                                        UpdateApp updateApp = updateApps.get(j);
                                        hostCls.downloadUpdate(mCtx, updateApp);
                                    }
                                }
                                // The flags are cleared only after the listener loop, so every
                                // listener sees the same image and notice changes.
                                heartParser.resetUpdateImg();
                                heartParser.resetUpdateNotice();
                                // Token listeners receive the current id and token headers on
                                // every successful heartbeat, not only when the token changes.
                                for (OnTokenListener tokenListener : hostCls.tokenListeners) {
                                    if (tokenListener != null) {
                                        tokenListener.onToken(tokenHeaderArr);
                                    }
                                }
                            }

                            // A restart request skips the wait and sends "1-1-2" on the next pass.
                            if (heartParser.isRestart()) {
                                method = METHOD_1_1_2;
                                errHostSwitchCount = 0;
                                continue;
                            }
                            // Waits the server-given duration before the next heartbeat, then
                            // clears the empty-reply count.
                            Thread.sleep(heartParser.getDuration());
                            errHostSwitchCount = 0;
                        } else if (methodSplitFlag == LOGIN_119_START) {
                            parser119 = new Parser119(mCtx);
                            parser119.parse(valStr);
                            for (OnActListener actListener : hostCls.actListeners) {
                                String codeStr = parser119.getMsgStr();
                                if (TextUtils.isEmpty(codeStr)) {
                                    if (valStr.contains(mCtx.getResources().getString(R.string.err_503))) {
                                        codeStr = "503";
                                    }
                                }
                                actListener.onAct(hostCls.usrInfo.isLoginOk(), mCtx.getString(R.string.no_act_tips, "", hostCls.usrInfo.getUsrMAC(), parser119.getCode(), codeStr, hostCls.usrInfo.getUsrMAC(), Dev.Ins().getHardware()));

                                if (!hostCls.usrInfo.isLoginOk()) {
                                    FileLog myLog = new FileLog(mCtx, VAL.LOGIN_LOG_NAME, VAL.WRITE_MODE);
                                    myLog.writeLog(logInfo);
                                    myLog.release();
                                }

                                // The flag is cleared inside the loop, so only the first listener
                                // receives the image list; the notice below works the same way.
                                if (parser119.needUpdateImgUrl()) {
                                    MLog.d(TAG, "img have update");
                                    parser119.setNeedUpdateImgUrl(false);
                                    if (actListener != null) {
                                        actListener.onImg(parser119.getImgUrls());
                                    }
                                }
                                if (parser119.needUpdateNotice()) {
                                    MLog.d(TAG, "notice have update");
                                    parser119.setNeedUpdateNotice(false);
                                    if (actListener != null) {
                                        actListener.onInfo(parser119.getNoticeStr(), parser119.getNoticeTime());
                                    }
                                }
                                List<UpdateApp> updateApps = parser119.getUpdateApps();
                                int updateCount = updateApps.size();
                                for (int j = 0; j < updateCount; j++) {
                                    UpdateApp updateApp = updateApps.get(j);
                                    hostCls.downloadUpdate(mCtx, updateApp);
                                }
                            }
                            hostCls.stopInitTask();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (isRunning) {
                            hostCls.stopInitTask();
                        }
                        break;
                    } finally {
                        // Ends the loop after any pass that called stopInitTask or after release
                        // from outside.
                        if (!isRunning) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.release();
            }
        }
    }

    /**
     * Releases before cancelling, so isRunning is already false when the interrupt arrives. It is
     * also called from inside InitTask, where it clears the outer references and the loop ends at
     * that pass's finally.
     */
    private void stopInitTask() {
        if (initTaskObj != null) {
            initTaskObj.release();
            initTaskObj = null;
        }
        if (initTask != null) {
            initTask.cancel(true);
            initTask = null;
        }
    }

    /**
     * Returns true without restarting when already logged in and a task still exists; otherwise it
     * replaces any old task and returns false. Throws if init has not run.
     */
    public boolean startInitTask(Context ctx, boolean changePs) {
        if (!inited) throw new IllegalArgumentException("must first call init method");
        if (usrInfo.isLoginOk() && (initTask != null || initTaskObj != null)) return true;

        stopInitTask();
        initTaskObj = new InitTask(this, ctx, changePs);
        initTask = taskPool.submit(initTaskObj);
        return false;
    }

    /**
     * Stops all work by shutting down the pool, drops user, device and act-listener references,
     * and destroys the AppAdapter; token and speed listener lists are left as they are.
     */
    public void release(Context ctx) {
        if (taskPool != null) {
            taskPool.shutdownNow();
            taskPool = null;
        }
        stopInitTask();
        stopUpdateSpeed();
        usrInfo = null;
        dev = null;
        if (actListeners != null) {
            actListeners.clear();
            actListeners = null;
        }

        AppAdapter.getInstance(ctx).destroy();
    }

    /**
     * The dialog's loadLogDetail runs on a pool thread once the log is read.
     */
    public void readDetailsLog(Context ctx, LogDetailDialog ldd) {
        submitTask(new ReadDetailsLogTask(this, ctx, ldd));
    }

    /**
     * Duplicates are detected with indexOf, which uses equals; a null list after release makes
     * this a no-op.
     */
    public void addActListener(OnActListener listener) {
        if (listener == null || actListeners == null) return;
        if (actListeners.indexOf(listener) < 0) {
            actListeners.add(listener);
            actListenerNum++;
        }
    }

    public void delActListener(OnActListener listener) {
        if (listener == null || actListeners == null) return;
        if (actListeners.indexOf(listener) >= 0) {
            actListeners.remove(listener);
            actListenerNum--;
        }
    }

    /**
     * A new listener is given the current id and token headers at once when both are non-empty, so
     * it need not wait for the next heartbeat; the call happens before it joins the list.
     */
    public void addTokenListener(OnTokenListener listener) {
        if (listener == null || tokenListeners == null) return;
        if (tokenListeners.indexOf(listener) < 0) {
            MLog.d(TAG, "");
            String userID = usrInfo.getUsrID();
            String token = usrInfo.getUsrTOKEN();
            if (!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(token)) {
                ArrayMap<String, String> tArr = new ArrayMap<>();
                tArr.put(VAL.HEADER_KEYS[0], usrInfo.getUsrID());
                tArr.put(VAL.HEADER_KEYS[1], usrInfo.getUsrTOKEN());
                listener.onToken(tArr);
            }

            tokenListeners.add(listener);
            tokenListenerNum++;
        }
    }

    public void delTokenListener(OnTokenListener listener) {
        if (listener == null || tokenListeners == null) return;
        if (tokenListeners.indexOf(listener) >= 0) {
            tokenListeners.remove(listener);
            tokenListenerNum--;
        }
    }

    public void addSpeedListener(OnSpeedListener listener) {
        if (listener == null || speedListeners == null) return;
        if (speedListeners.indexOf(listener) < 0) {
            speedListeners.add(listener);
            speedListenerNum++;
        }
    }

    public void delSpeedListener(OnSpeedListener listener) {
        if (listener == null || speedListeners == null) return;
        if (speedListeners.indexOf(listener) >= 0) {
            speedListeners.remove(listener);
            speedListenerNum--;
        }
    }

    /**
     * A null runnable gives a null Future instead of a submission.
     */
    public Future<?> submitTask(Runnable runnable) {
        if (runnable == null) return null;
        return taskPool.submit(runnable);
    }

    /**
     * Runs on the caller's thread: builds a request from the current user and device data, posts
     * it to the current API host and returns the raw reply.
     */
    public String getOthMethodVal(String method) {
        REGCls cls = genCommonREGClsForMethod(method);

        String regJSON = genJsonStr(method, cls);
        MLog.d(TAG, String.format("method=%s regJson -> %s", method, regJSON));

        String valStr = OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurApiHost(), regJSON);
        MLog.d(TAG, String.format("method=%s valStr -> %s", method, valStr));

        return valStr;
    }

    /**
     * Posts a request the caller built; a null request returns an empty string without any network
     * call.
     */
    public String getOthMethodVal(String method, REGCls regCls) {
        if (regCls == null) return "";

        String regJSON = genJsonStr(method, regCls);
        MLog.d(TAG, String.format("method=%s regJson -> %s", method, regJSON));

        String valStr = OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurApiHost(), regJSON);
        MLog.d(TAG, String.format("method=%s valStr -> %s", method, valStr));

        return valStr;
    }

    /**
     * Fills the request from the current in-memory user and device state, with a fresh nonce and a
     * signature and time from CYUtil.genS for this method.
     */
    public REGCls genCommonREGClsForMethod(String method) {
        REGCls cls = new REGCls();
        Params params = new Params();
        params.setClient_id(usrInfo.getUsrID());
        params.setPassword(usrInfo.getUsrPS());
        params.setSn(usrInfo.getUsrSN());
        params.setToken(usrInfo.getUsrTOKEN());
        params.setHardware(dev.getHardware());
        params.setVersion(dev.getVerCode());
        params.setDevice_id(usrInfo.getUsrMAC());

        com.rendara.data.System system = new com.rendara.data.System();
        system.setFrom(dev.getAppID());
        system.setVersion("V1");
        system.setNonce(Utils.genNonceStr());

        cls.setMethod(method);
        cls.setSystem(system);
        cls.setParams(params);

        String[] sa = CYUtil.genS(method);
        cls.getSystem().setTime(sa[1]);
        cls.getSystem().setSign(sa[0]);

        MLog.d(TAG, String.format("genCommonREGClsForMethod method=%s regCls -> %s", method, cls));

        return cls;
    }

    private String genJsonStr(String method, REGCls cls) {
        int appDevType = Dev.Ins().getDevType();
        Gson gson;
        GsonBuilder builder;
        if (appDevType == VAL.TYPE_DEV_GLOBAL || appDevType == VAL.TYPE_DEV_GLOBAL_119) {
            builder = new GsonBuilder()
                    .setVersion(2);
            gson = builder.create();
        } else {
            int splitFlag = -1;
            switch (method) {
                case "1-1-2":
                    splitFlag = 0;
                    break;
                case "1-1-3":
                    splitFlag = 1;
                    break;
                case "1-1-6":
                    splitFlag = 2;
                    break;
                case "1-1-13":
                    splitFlag = 3;
                    break;
            }
            switch (splitFlag) {
                case 0:
                    if (TextUtils.isEmpty(usrInfo.getUsrID()) || TextUtils.isEmpty(usrInfo.getUsrPS())) {
                        builder = new GsonBuilder()
                                .setVersion(1.1);
                    } else {
                        builder = new GsonBuilder()
                                .setVersion(1.2);
                    }
                    break;
                case 1:
                    builder = new GsonBuilder()
                            .setVersion(1.3);
                    break;
                case 2:
                    builder = new GsonBuilder()
                            .setVersion(1.4);
                    break;
                case 3:
                    builder = new GsonBuilder()
                            .setVersion(1.5);
                    break;
                default:
                    builder = new GsonBuilder()
                            .setVersion(1.3);
                    break;
            }
            gson = builder.create();
        }

        return gson.toJson(cls);
    }

    /**
     * InitTask checks this before each request and stops its loop once it is true; a later false
     * does not restart it.
     */
    public void setBackground(boolean background) {
        isBackground = background;
    }

    public boolean isBackground() {
        return isBackground;
    }

    /**
     * Returns the live list rather than a copy, and null after release.
     */
    public List<OnActListener> getActListeners() {
        return actListeners;
    }

    public int getActListenerNum() {
        return actListenerNum;
    }
}
