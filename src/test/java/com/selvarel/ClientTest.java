/*
 * Drives the shared ExActCls instance through login, heartbeats, payment, channel scanning,
 * upgrades, region checks, timers and speed reporting against a local server started afresh for
 * each test. Most tests call start, which initialises the instance and registers one listener.
 * That listener turns each callback into a prefixed string in events, or a File in updates.
 * Because the work runs on other threads, tests then poll those lists with waitFor. Handler
 * messages are copied into messages and matched by what and obj. tearDown calls both release
 * overloads and then stops the server.
 */
package com.selvarel;

import static com.galroro.TestHelp.app;
import static com.galroro.TestHelp.startServer;
import static com.galroro.TestHelp.texts;
import static com.galroro.TestHelp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.collection.ArrayMap;

import com.galroro.BuildConfig;
import com.galroro.R;
import com.rendara.data.REGCls;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.VAL;
import com.rendara.views.LogDetailDialog;
import com.standin.StandInServer;
import com.utils.AppMain;
import com.utils.DownloadDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The client's jobs through ExActCls as the app joins it, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientTest {
    /**
     * A CopyOnWriteArrayList because listener callbacks append from worker threads while the test
     * thread streams it inside waitFor. A plain ArrayList could throw
     * ConcurrentModificationException during that iteration.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    /**
     * Message.obtain(msg) copies the message because the looper recycles the original once the
     * callback returns, clearing what and obj before hasMessage reads them. Returning add's true
     * result marks the message handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));
    private final List<File> updates = new CopyOnWriteArrayList<>();
    private StandInServer server;
    private ExActCls cls;

    /**
     * Each callback becomes a string led by its kind, so waitEvent can match by prefix. For
     * example, onAct(false, "Code 10016 ...") is stored as "act false Code 10016 ...". onUpdate
     * keeps the File itself so its length can be checked.
     */
    private final OnSimpleActListener listener = new OnSimpleActListener() {
        @Override
        public void onAct(boolean success, String msg) {
            events.add("act " + success + " " + msg);
        }

        @Override
        public void onPay(boolean success, String msg) {
            events.add("pay " + success + " " + msg);
        }

        @Override
        public void onInfo(String title, long time) {
            events.add("info " + title + " " + time);
        }

        @Override
        public void onImg(List<String> urls) {
            events.add("img " + urls);
        }

        @Override
        public void onUpdate(File file, String tips) {
            updates.add(file);
        }

        @Override
        public void onGetDataOver() {
            events.add("data");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // The server hands this delay to the client, so 100 ms yields several heartbeats within a
        // short wait.
        server.setHeartMs(100);
        // Every test works on this same instance, so state set by init lives on it until
        // tearDown's release calls run.
        cls = ExActCls.Ins();
    }

    @After
    public void tearDown() {
        cls.release();
        cls.release(app());
        server.stop();
    }

    /**
     * The listener is added before startInitTask, so an act callback from the first login cannot
     * arrive before anything is listening.
     */
    private void start(int type) {
        cls.init(app(), BuildConfig.HOST, BuildConfig.APPLICATION_ID, BuildConfig.FLAVOR, BuildConfig.FLAVOR,
                BuildConfig.PROVIDER, BuildConfig.TEXT_IMG_TAG, true, type);
        cls.addActListener(listener);
        cls.startInitTask(app(), false);
    }

    /**
     * Polls until some entry starts with the prefix, then returns the earliest such entry. A test
     * that needs a later event of the same kind must clear events first, as the payment test does.
     */
    private String waitEvent(String prefix) throws InterruptedException {
        waitFor(prefix, () -> events.stream().anyMatch(e -> e.startsWith(prefix)));
        return events.stream().filter(e -> e.startsWith(prefix)).findFirst().get();
    }

    /**
     * Objects.equals lets a null obj match only messages whose obj is null, which is how the
     * failure and no-country cases are told apart.
     */
    private boolean hasMessage(int what, Object obj) {
        return messages.stream().anyMatch(m -> m.what == what && java.util.Objects.equals(m.obj, obj));
    }

    @Test
    public void loginOfAnUnpaidDeviceReportsNeedPayAndSavesTheServerHosts() throws Exception {
        start(VAL.TYPE_DEV_OEM);
        String act = waitEvent("act ");
        // With no paid devices on the server, login reports failure with Code 10016. The user is
        // still marked needPay and given an ID, the API URL joins the saved host list, and the
        // contact key holds the server base.
        assertTrue(act, act.startsWith("act false") && act.contains("Code 10016"));
        UsrInfo usr = UsrInfo.Ins();
        assertTrue(usr.isNeedPay());
        assertNotNull(usr.getUsrID());
        assertTrue(AppAdapter.getInstance(app()).getHost().contains(server.apiUrl()));
        assertEquals(server.base(), AppAdapter.getInstance(app()).getStr(VAL.CONTACT_KEY));
    }

    @Test
    public void loginRotatesPastAHostThatGivesNoApiAnswerAndKeepsTheUser() throws Exception {
        server.setAllPaid(true);
        // The first saved host is an image path that gives no API answer, so login has to move on
        // to the second. The checks then show the current API host is the second one and the user
        // ID was written under "usrID" in the preferences named by the flavor.
        AppAdapter.getInstance(app()).saveHost(Arrays.asList(server.base() + "/static/api.png", server.apiUrl()));
        start(VAL.TYPE_DEV_OEM);
        assertTrue(waitEvent("act ").startsWith("act true"));
        assertEquals(server.apiUrl(), com.rendara.utils.HostUtil.Ins().getCurApiHost());
        assertEquals(UsrInfo.Ins().getUsrID(),
                app().getSharedPreferences(BuildConfig.FLAVOR, 0).getString("usrID", null));
    }

    @Test
    public void heartbeatHandsOnTokenNoticeAndImagesAndLogsInAgainOnRestart() throws Exception {
        server.setAllPaid(true);
        // The title and number come back unchanged through onInfo, and the image path comes back
        // resolved against the server base.
        server.setContent(BuildConfig.TEXT_IMG_TAG, "Welcome", 30, "/static/bg.png");
        List<ArrayMap<String, String>> tokens = new CopyOnWriteArrayList<>();
        // Each heartbeat hands over an ArrayMap whose "usertoken" and "userid" entries match
        // UsrInfo.
        cls.addTokenListener(tokens::add);
        start(VAL.TYPE_DEV_OEM);
        assertEquals("info Welcome 30", waitEvent("info "));
        assertEquals("img [" + server.base() + "/static/bg.png]", waitEvent("img "));
        waitFor("token", () -> !tokens.isEmpty());
        assertEquals(UsrInfo.Ins().getUsrTOKEN(), tokens.get(0).get("usertoken"));
        assertEquals(UsrInfo.Ins().getUsrID(), tokens.get(0).get("userid"));

        // After the token is replaced, the test waits for a second successful act, that is, a
        // fresh login.
        UsrInfo.Ins().setUsrTOKEN("stale");
        waitFor("second login", () -> events.stream().filter(e -> e.startsWith("act true")).count() == 2);

        // A negative delay still yields one more beat. The sleep then gives the loop time to end
        // before the delay is restored.
        server.setHeartMs(-1);
        int beats = tokens.size();
        waitFor("a beat with a negative delay", () -> tokens.size() > beats);
        Thread.sleep(1000);
        server.setHeartMs(100);
        // startInitTask returns false here, yet the wait below shows beats resume afterwards.
        assertFalse("the ended loop counts as running", cls.startInitTask(app(), false));
        int restarted = tokens.size();
        waitFor("beats after the restart", () -> tokens.size() > restarted);
    }

    @Test
    public void login119TakesHostsNoticeAndImages() throws Exception {
        server.setAllPaid(true);
        server.setContent(BuildConfig.TEXT_IMG_TAG, "Hello", 10, "/static/a.png");
        start(VAL.TYPE_DEV_GLOBAL_119);
        assertTrue(waitEvent("act ").startsWith("act true"));
        assertEquals("info Hello 10", waitEvent("info "));
        assertEquals("img [" + server.base() + "/static/a.png]", waitEvent("img "));
        // The 119 device type saves the server base plus "/api/app" as a host rather than the API
        // URL used by the OEM type.
        assertTrue(AppAdapter.getInstance(app()).getHost().contains(server.base() + "/api/app"));
    }

    @Test
    public void noLoginStartSucceedsWithoutAServer() throws Exception {
        start(VAL.TYPE_DEV_NO_LOGIN);
        // The no-login type reports success with a null message and takes the package name as the
        // user token, with no server involved.
        assertEquals("act true null", waitEvent("act "));
        assertEquals(app().getPackageName(), UsrInfo.Ins().getUsrTOKEN());
    }

    @Test
    public void payIsRefusedForAnUnknownCardAndAcceptedForARegisteredOne() throws Exception {
        start(VAL.TYPE_DEV_OEM);
        waitEvent("act false");
        cls.pay(app(), "1234", "5678");
        assertTrue(waitEvent("pay ").startsWith("pay false"));

        // Cleared so that waitEvent cannot return the earlier "pay false" entry.
        events.clear();
        server.addCard("1234", "5678");
        cls.pay(app(), "1234", "5678");
        assertEquals("pay true " + app().getString(R.string.pay_success), waitEvent("pay "));
        // Passing true after a successful payment starts a login that now succeeds.
        cls.startInitTask(app(), true);
        assertTrue(waitEvent("act ").startsWith("act true"));
    }

    @Test
    public void channelListFillsKindsAndRestoresLastKindChannelAndFavourites() throws Exception {
        server.setAllPaid(true);
        AppAdapter adapter = AppAdapter.getInstance(app());
        adapter.saveStr(AppMain.CURKIND, "Sports");
        adapter.saveStr(AppMain.CURCHAL, "Tennis");
        // "Gone" is a favourite with no matching channel. The check below shows it is dropped from
        // both the Favourites kind and the saved list.
        adapter.saveObj(AppMain.FAVLIST, new ArrayList<>(Arrays.asList("Action", "Gone")));
        start(VAL.TYPE_DEV_OEM);
        waitEvent("act true");
        cls.scanChalList(Robolectric.buildActivity(Activity.class).get());
        waitEvent("data");

        List<String> kinds = new ArrayList<>();
        AppMain.kindKeys.forEach(k -> kinds.add(k.getName()));
        assertEquals(Arrays.asList("All channels", "News", "Sports", "Movies", "Kids", "Favourites", "Pay", "Decoder"), kinds);
        assertEquals(8, AppMain.kindVals.get("All channels").size());
        // The kinds run All channels 0, News 1, Sports 2, so the saved "Sports" restores index 2.
        // "Tennis" is index 1 within Sports.
        assertEquals(2, AppMain.kindIndex);
        assertEquals(1, AppMain.curChalIndex);
        assertEquals("Action", AppMain.kindVals.get("Favourites").get(0).getName());
        assertEquals(Arrays.asList("Action"), adapter.getObj(AppMain.FAVLIST));
        assertEquals(server.base() + "/live/world-news.m3u8", AppMain.kindVals.get("News").get(0).getUrl());
    }

    @Test
    public void upgradeIsDownloadedCheckedAndOfferedForInstall() throws Exception {
        server.setUpgrade(app().getPackageName(), BuildConfig.VERSION_CODE + 1);
        start(VAL.TYPE_DEV_OEM);
        waitFor("upgrade", () -> !updates.isEmpty());
        File apk = updates.get(0);
        // The downloaded file must match the local APK byte for byte in length, which shows the
        // whole file was fetched.
        assertEquals(new File("target/app-res.apk").length(), apk.length());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadDialog dialog = new DownloadDialog(activity, R.style.DialogStyle, "New version");
        dialog.setApkF(apk);
        dialog.show();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("[New version]"));
        dialog.findViewById(R.id.download_update_install).performClick();
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://" + BuildConfig.PROVIDER + apk.getAbsolutePath(), install.getData().toString());
    }

    @Test
    public void selfUpdateCheckSendsThePasswordDownloadsAndReportsAFailure() throws Exception {
        // checkUpdate posts message 22 carrying the password set on the server, then downloads the
        // update.
        server.setSelfUpdate(app().getPackageName(), BuildConfig.VERSION_CODE + 1, "s3cret");
        cls.init(app(), BuildConfig.HOST, BuildConfig.APPLICATION_ID, BuildConfig.FLAVOR, BuildConfig.FLAVOR,
                BuildConfig.PROVIDER, BuildConfig.TEXT_IMG_TAG, true, VAL.TYPE_DEV_OEM);
        cls.addActListener(listener);
        cls.checkUpdate(app(), handler);
        waitFor("message 22", () -> hasMessage(22, "s3cret"));
        waitFor("download", () -> !updates.isEmpty());

        // This handler throws on message 22, so the same check has to report its failure as
        // message 23 with no obj.
        Handler refusing = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg))) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                if (msg.what == 22) throw new IllegalStateException("handler refuses");
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        };
        cls.checkUpdate(app(), refusing);
        waitFor("message 23", () -> hasMessage(23, null));
    }

    @Test
    public void regionCheckSendsTheCountryCode() throws Exception {
        server.setCountryCode("CN");
        cls.closeChina(app(), handler);
        waitFor("message 40", () -> hasMessage(40, "CN"));

        // Port 0 picks a free port. Closing the socket leaves nothing listening there, so the
        // second check cannot get an answer and message 40 arrives with a null country.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        cls.closeChina(app(), handler);
        waitFor("message 40 without a country", () -> hasMessage(40, null));
    }

    @Test
    public void savingTimerFiresAfterThreeHoursThenEveryTwo() throws Exception {
        cls.SavingTask(handler);
        ScheduledThreadPoolExecutor pool = (ScheduledThreadPoolExecutor) cls.scheduledThreadPool;
        RunnableScheduledFuture<?> task = (RunnableScheduledFuture<?>) pool.getQueue().peek();
        // The first run is three hours out, give or take five seconds.
        assertEquals(3 * 3600, task.getDelay(TimeUnit.SECONDS), 5);
        assertTrue(task.isPeriodic());
        // The task is taken off the queue before run() so the direct call is its only execution. A
        // periodic task's run() computes its next time, which the assertion below expects two
        // hours from now.
        pool.remove(task);
        task.run();
        waitFor("message 24", () -> hasMessage(24, null));
        assertEquals(2 * 3600, task.getDelay(TimeUnit.SECONDS), 5);
    }

    @Test
    public void speedIsReportedUntilStopped() throws Exception {
        List<String> speeds = new CopyOnWriteArrayList<>();
        cls.addSpeedListener(speeds::add);
        // The byte count starts at 1000, so the first reading with no growth is "0KB/S". The jump
        // of 3,000,000 is reported in MB, and the later 300,000 in KB with a non-zero leading
        // digit.
        ShadowTrafficStats.setTotalRxBytes(1000);
        cls.startUpdateSpeed();
        waitFor("first speed", () -> !speeds.isEmpty());
        assertEquals("0KB/S", speeds.get(0));
        ShadowTrafficStats.setTotalRxBytes(1000 + 3_000_000);
        waitFor("MB speed", () -> speeds.stream().anyMatch(s -> s.matches("[\\d.]+MB/S")));
        ShadowTrafficStats.setTotalRxBytes(1000 + 3_000_000 + 300_000);
        waitFor("KB speed", () -> speeds.get(speeds.size() - 1).matches("[1-9]\\d*KB/S"));
        cls.stopUpdateSpeed();
        int count = speeds.size();
        // After stopUpdateSpeed, two seconds must pass with no new reading.
        Thread.sleep(2000);
        assertEquals(count, speeds.size());
    }

    @Test
    public void failedLoginIsLoggedAndShownInTheLogDialog() throws Exception {
        start(VAL.TYPE_DEV_OEM);
        waitEvent("act false");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogDetailDialog dialog = new LogDetailDialog(activity);
        dialog.show();
        cls.readDetailsLog(activity, dialog);
        // The log holds the failed login's request method and the server's JSON answer with code
        // 10016.
        waitFor("log text", () -> texts(dialog.getWindow().getDecorView()).contains("method=1-1-2"));
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("\"code\":10016"));
    }

    @Test
    public void otherMethodsAreSignedSentAndAnswered() throws Exception {
        server.setAllPaid(true);
        start(VAL.TYPE_DEV_OEM);
        waitEvent("act true");
        assertTrue(cls.getOthMethodVal("1-1-4").contains("World News"));
        // An unknown method returns the server's error text instead of throwing.
        assertTrue(cls.getOthMethodVal("1-1-77").contains("unknown method 1-1-77"));
        REGCls regCls = cls.genCommonREGClsForMethod("1-1-4");
        String json = new com.google.gson.Gson().toJson(regCls);
        // The request must carry a 16-hex-digit sign and a numeric time. The pattern accepts
        // either field order in Gson's output.
        assertTrue(json, json.matches(".*\"sign\":\"[0-9a-f]{16}\".*\"time\":\"\\d+\".*|.*\"time\":\"\\d+\".*\"sign\":\"[0-9a-f]{16}\".*"));
        assertTrue(cls.getOthMethodVal("1-1-4", regCls).contains("World News"));
        // A null request yields an empty string.
        assertEquals("", cls.getOthMethodVal("1-1-4", null));
    }
}
