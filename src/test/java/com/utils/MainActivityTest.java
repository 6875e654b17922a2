/*
 * Drives MainActivity through Robolectric against a server started afresh with a 200 ms heartbeat.
 * launch builds and sets up the activity. The helpers treat the IjkVideoView's URI as the playing
 * channel, send key down and up and then idle the main looper, and find the latest dialog that is
 * still showing. Tests cover analytics start-up, the login loop pausing in background, channel
 * switching by keys, digits and swipes, the channel list and favourites, card payment, the login
 * log and the exit dialog. tearDown destroys the activity unless it is already destroyed, then
 * stops the server.
 */
package com.utils;

import static com.galroro.TestHelp.app;
import static com.galroro.TestHelp.startServer;
import static com.galroro.TestHelp.texts;
import static com.galroro.TestHelp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.galroro.BuildConfig;
import com.galroro.R;
import com.rendara.utils.AppAdapter;
import com.rendara.views.LogDetailDialog;
import com.selvarel.ExActCls;
import com.standin.StandInServer;
import com.umeng.commonsdk.UMConfigure;
import com.widget.media.IjkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app as it starts and as a user plays, reads and leaves it, through MainActivity against the
 * stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        server.setHeartMs(200);
    }

    @After
    public void tearDown() {
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
        server.stop();
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void launchPaidAndPlaying() throws InterruptedException {
        server.setAllPaid(true);
        launch();
        // A URI on the video view means a channel started, which needs a successful login first.
        waitFor("a channel playing", () -> playing() != null);
    }

    private IjkVideoView video() {
        // Takes the first child of the content view to be the video view. The cast fails if the
        // layout puts anything else first.
        return (IjkVideoView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String playing() {
        return video().getUri() == null ? null : video().getUri().toString();
    }

    private String live(String name) {
        return server.base() + "/live/" + name + ".m3u8";
    }

    private void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Idling runs work the key handling posted to the main looper, so assertions see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).isShown();
    }

    private Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null for a dismissed dialog, so tests can assert that a dialog closed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void startInitsAnalyticsAndTheLoginLoopStopsInBackgroundAndResumesInFront() throws Exception {
        // Analytics is already set up before any activity is built.
        assertTrue(UMConfigure.isInit());
        launchPaidAndPlaying();
        assertFalse(AppMain.isBackground());
        List<ArrayMap<String, String>> heartbeats = new CopyOnWriteArrayList<>();
        ExActCls.Ins().addTokenListener(heartbeats::add);
        waitFor("heartbeats", () -> heartbeats.size() >= 3);

        controller.pause().stop();
        assertTrue(AppMain.isBackground());
        assertTrue(ExActCls.Ins().isBackground());
        // The first sleep lets an in-flight beat land. The count must then hold for 800 ms,
        // several heartbeat intervals.
        Thread.sleep(500);
        int count = heartbeats.size();
        Thread.sleep(800);
        assertEquals(count, heartbeats.size());
        controller.start();
        assertFalse(ExActCls.Ins().isBackground());
        // More than one new beat is required so a single leftover beat cannot pass the check.
        waitFor("heartbeats after the return", () -> heartbeats.size() > count + 1);
    }

    @Test
    public void channelsPlayAndSwitchByKeysNumbersAndSwipes() throws Exception {
        launchPaidAndPlaying();
        assertEquals(live("world-news"), playing());
        assertEquals(ShadowVideoView.START, shadowOf(video()).getCurrentVideoState());
        assertTrue(shown(R.id.img_loading));
        assertEquals("1 World News", ((TextView) activity.findViewById(R.id.load_chal_name)).getText().toString());
        // The loading image and "1 World News" stay up until the player reports prepared.
        shadowOf(video()).getOnPreparedListener().onPrepared(null);
        assertFalse(shown(R.id.img_loading));

        List<ArrayMap<String, String>> heartbeats = new CopyOnWriteArrayList<>();
        ExActCls.Ins().addTokenListener(heartbeats::add);
        waitFor("a heartbeat", () -> heartbeats.size() > 1);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(live("city-news"), playing());
        // The stream request carries the same user token that the heartbeat handed over.
        assertEquals(heartbeats.get(0).get("usertoken"), video().getHeaders().get("usertoken"));
        key(KeyEvent.KEYCODE_DPAD_UP);
        // From the second channel, two presses go back past the first channel to cartoons.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(live("cartoons"), playing());

        key(KeyEvent.KEYCODE_3);
        assertEquals("3", ((TextView) activity.findViewById(R.id.input_id)).getText().toString());
        // The typed digit stays in input_id and only plays after the main looper is idled past the
        // entry delay, here 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(live("business"), playing());

        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // An upward swipe from y 300 to y 100 with little sideways movement changes the channel.
        // The channel and kind are then saved to AppAdapter.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 102, 100, 0));
        assertEquals(live("city-news"), playing());
        assertEquals("City News", AppAdapter.getInstance(app()).getStr(AppMain.CURCHAL));
        assertEquals("All channels", AppAdapter.getInstance(app()).getStr(AppMain.CURKIND));
    }

    @Test
    public void theListOpensWithKindsPlaysTheChosenChannelAndKeepsFavourites() throws Exception {
        launchPaidAndPlaying();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shown(R.id.kind_list));
        ListView kinds = activity.findViewById(R.id.kind_list);
        ListView chals = activity.findViewById(R.id.chal_list);
        assertEquals(8, kinds.getAdapter().getCount());
        // RIGHT moves from All channels to News, which has three channels. Clicking index 2 plays
        // Business and closes the list.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(3, chals.getAdapter().getCount());
        chals.performItemClick(null, 2, 2);
        assertEquals(live("business"), playing());
        assertFalse(shown(R.id.kind_list));

        // MENU adds the playing channel to the saved favourites.
        key(KeyEvent.KEYCODE_MENU);
        assertEquals(Arrays.asList("Business"), AppAdapter.getInstance(app()).getObj(AppMain.FAVLIST));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // The list reopens on News, kind 1. Four RIGHT presses reach Favourites, kind 5, whose
        // only row is "3 Business".
        for (int i = 0; i < 4; i++) key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("3 Business", ((TextView) chals.getAdapter().getView(0, null, chals)
                .findViewById(R.id.channelName)).getText().toString());

        // The next kind, Pay, opens the card dialog instead of a channel list.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(latestDialog() instanceof CardDialog);
        latestDialog().dismiss();
        // Decoder is the last kind. Choosing its item 1 saves DECINDEX as 1 while Business keeps
        // playing.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        chals.performItemClick(null, 1, 1);
        assertEquals(1, AppAdapter.getInstance(app()).getInt(AppMain.DECINDEX));
        assertEquals(live("business"), playing());
    }

    @Test
    public void loginStatusAndNoticeAreShownAndTheCardPays() throws Exception {
        server.addCard("1234", "5678");
        // This notice has no image, only a title and number.
        server.setContent(BuildConfig.TEXT_IMG_TAG, "Big match tonight", 60);
        launch();
        waitFor("need-pay status", () -> texts(activity.getWindow().getDecorView()).contains("Code 10016"));
        assertTrue(shown(R.id.load_text));
        waitFor("card dialog", () -> latestDialog() instanceof CardDialog);
        submitCard("1234", "0000");
        waitFor("refusal", () -> texts(activity.getWindow().getDecorView()).contains("the card was refused"));
        // A refused card closes the dialog, and ENTER on the status screen opens it again.
        assertNull(latestDialog());
        key(KeyEvent.KEYCODE_ENTER);
        assertTrue(latestDialog() instanceof CardDialog);
        submitCard("1234", "5678");

        waitFor("notice", () -> shown(R.id.scroll_text));
        assertEquals("Big match tonight", ((TextView) activity.findViewById(R.id.scroll_text)).getText().toString());
        assertFalse(shown(R.id.load_text));
        waitFor("a channel playing", () -> playing() != null);
    }

    private void submitCard(String sn, String password) {
        // Assumes the latest dialog is the card dialog and fills its fields before submitting.
        Dialog card = latestDialog();
        ((EditText) card.findViewById(R.id.card_id_input)).setText(sn);
        ((EditText) card.findViewById(R.id.card_ps_input)).setText(password);
        card.findViewById(R.id.card_input_submit).performClick();
    }

    @Test
    public void enterAfterALoginRefusedForAnotherReasonShowsTheLoginLog() throws Exception {
        // Stored credentials the server rejects lead to Code 10014 instead of the need-pay code.
        // ENTER then opens the log dialog, not the card dialog.
        app().getSharedPreferences(BuildConfig.FLAVOR, Context.MODE_PRIVATE).edit()
                .putString("usrID", "C999999").putString("usrPS", "pw-9").commit();
        launch();
        waitFor("refused status", () -> texts(activity.getWindow().getDecorView()).contains("Code 10014"));
        key(KeyEvent.KEYCODE_ENTER);
        assertTrue(latestDialog() instanceof LogDetailDialog);
        waitFor("log text", () -> texts(latestDialog().getWindow().getDecorView()).contains("wrong client id or password"));
        // The log must show the server's message without the stored password.
        assertFalse(texts(latestDialog().getWindow().getDecorView()).contains("pw-9"));
    }

    @Test
    public void backOpensTheExitDialogWhoseExitLeaves() throws Exception {
        launchPaidAndPlaying();
        key(KeyEvent.KEYCODE_BACK);
        Dialog exit = latestDialog();
        assertTrue(exit instanceof ExitDialog);
        String shown = texts(exit.getWindow().getDecorView());
        // The exit dialog shows the version and the days left. "Setting" closes it without
        // finishing the activity, while "exit" finishes it.
        assertTrue(shown, shown.contains("[Version 20200811]") && shown.contains("[Valid for: 30 days]"));
        exit.findViewById(R.id.exit_setting).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        key(KeyEvent.KEYCODE_BACK);
        latestDialog().findViewById(R.id.exit_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
