/*
 * Runs the full-screen player: the client from ExActCls.Ins() logs in, loads channel lists into
 * AppMain's static kindKeys and kindVals, and reports back through three listeners, whose
 * callbacks move onto the UI thread before they touch views. Every path that starts a stream goes
 * through play(). Remote keys, swipes, typed numbers and list clicks all end there, and play()
 * records the current kind and channel in AppMain and in the preference store. The layers inflated
 * over the video start hidden and are shown as events arrive. Delayed runnables on the handler
 * hide the banner and commit typed numbers, and onDestroy clears them before it releases the
 * client.
 */
package com.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.collection.ArrayMap;
import androidx.databinding.DataBindingUtil;

import com.galroro.BuildConfig;
import com.galroro.R;
import com.galroro.databinding.KindItemBinding;
import com.galroro.databinding.LeftAnimLayoutBinding;
import com.galroro.databinding.ListLayoutBinding;
import com.galroro.databinding.LiveLoadingBinding;
import com.galroro.databinding.LoginLayoutBinding;
import com.galroro.databinding.MyAnimBinding;
import com.galroro.databinding.ScrollTextBinding;
import com.rendara.data.UsrInfo;
import com.rendara.interfaces.OnSpeedListener;
import com.rendara.interfaces.OnTokenListener;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.VAL;
import com.rendara.views.LogDetailDialog;
import com.selvarel.ExActCls;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * The launcher: plays the channels of the list the client fetches, over the video view of my_anim,
 * with the loading, banner, list and notice layers above it.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * The banner stays up 3000 ms after each play. Typed digits wait 1500 ms after the last key
     * before they are played as a channel id.
     */
    private static final long BANNER_MS = 3000, NUMBER_MS = 1500;

    /**
     * Main-looper handler: the client posts its messages here for handleMessage, and the banner
     * and number runnables are delayed on it, so all of them run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage);
    /**
     * Latest request headers from the token listener. play() copies them into each setVideoURI
     * call, so a change only affects the next stream that starts.
     */
    private final ArrayMap<String, String> tokenHeaders = new ArrayMap<>();
    /**
     * Digits typed on the remote, gathered until playNumber fires.
     */
    private final StringBuilder inputNum = new StringBuilder();
    private MyAnimBinding animBind;
    private LiveLoadingBinding loadingBind;
    private LeftAnimLayoutBinding bannerBind;
    private ListLayoutBinding listBind;
    private ScrollTextBinding noticeBind;
    private LoginLayoutBinding loginBind;
    private ExActCls actCls;
    private ChalAdapter chalAdapter;
    private CardDialog cardDialog;
    /**
     * Copy of the last ACTION_DOWN, kept until the matching ACTION_UP to work out the swipe
     * direction, and recycled there.
     */
    private MotionEvent downEvent;
    /**
     * Kind shown in the list panel. It can differ from AppMain.kindIndex, the kind being played,
     * while the user browses with left and right.
     */
    private int listKindIndex;
    /**
     * loginFailed decides what OK does. saving is set by message 24 after playback stops, and the
     * next key press clears it and replays.
     */
    private boolean loginFailed, saving;

    /**
     * Client callbacks may arrive off the UI thread, so each view update is wrapped in
     * runOnUiThread.
     */
    private final OnSimpleActListener actListener = new OnSimpleActListener() {
        @Override
        public void onAct(boolean success, String msg) {
            // On success the login overlay hides and the channel scan starts. On failure the
            // message stays visible, and the card dialog opens if the user needs to pay.
            runOnUiThread(() -> {
                loginFailed = !success;
                loginBind.loadRoot.setVisibility(success ? View.GONE : View.VISIBLE);
                if (success) {
                    actCls.scanChalList(MainActivity.this);
                    return;
                }
                loginBind.loadText.setText(msg);
                if (UsrInfo.Ins().isNeedPay()) showCardDialog();
            });
        }

        @Override
        public void onPay(boolean success, String msg) {
            runOnUiThread(() -> {
                loginBind.loadRoot.setVisibility(View.VISIBLE);
                loginBind.loadText.setText(msg);
                // After a successful payment the init task runs again with true, where onStart
                // passes false.
                if (success) actCls.startInitTask(MainActivity.this, true);
            });
        }

        @Override
        public void onGetDataOver() {
            runOnUiThread(() -> {
                // Without kindKeys there is no data yet, so nothing is refreshed.
                if (AppMain.kindKeys == null) return;
                listBind.emptyType.setVisibility(AppMain.kindKeys.isEmpty() ? View.VISIBLE : View.GONE);
                ((BaseAdapter) listBind.kindList.getAdapter()).notifyDataSetChanged();
                // Shows the list for the saved kind and resumes the saved channel. play() wraps
                // the index, so a curChalIndex past the end of the new list still lands on a
                // channel.
                showKind(AppMain.kindIndex);
                play(AppMain.kindIndex, AppMain.curChalIndex);
            });
        }

        @Override
        public void onUpdate(File file, String tips) {
            runOnUiThread(() -> {
                DownloadDialog dialog = new DownloadDialog(MainActivity.this, R.style.DialogStyle, tips);
                dialog.setApkF(file);
                dialog.show();
            });
        }

        @Override
        public void onInfo(String text, long time) {
            runOnUiThread(() -> {
                noticeBind.scrollText.setText(text);
                // An empty notice hides the scroller entirely.
                noticeBind.getRoot().setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            });
        }

        @Override
        public void onImg(List<String> urls) {
            // Only the first url is used. It is fetched and decoded on the client's worker, and
            // only the finished Bitmap is posted to the UI thread.
            if (urls == null || urls.isEmpty()) return;
            actCls.submitTask(() -> {
                ResponseBody body = OKHttpUtils.getIns().getUrlBody(urls.get(0));
                // A null body leaves the current background in place.
                if (body == null) return;
                try (InputStream in = body.byteStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    runOnUiThread(() -> loadingBind.loadBg.setImageBitmap(bitmap));
                } catch (Exception e) {
                    MLog.e(TAG, "image " + e);
                }
            });
        }
    };

    private final OnSpeedListener speedListener = speed -> runOnUiThread(() -> {
        // Speed shows only while the loading layer is up. Once the video is prepared the layer
        // hides and the updates stop.
        if (AppMain.curChal != null && loadingBind.getRoot().getVisibility() == View.VISIBLE) {
            loadingBind.loadName.setText(AppMain.curChal.getName() + "  " + speed);
        }
    });

    private final OnTokenListener tokenListener = headers -> runOnUiThread(() -> {
        // Clearing first means headers missing from the new set are dropped, not kept.
        tokenHeaders.clear();
        tokenHeaders.putAll((java.util.Map<String, String>) headers);
    });

    /**
     * play() cancels this runnable and then posts it again, so the banner hides 3000 ms after the
     * most recent channel change.
     */
    private final Runnable hideBanner = () -> bannerBind.getRoot().setVisibility(View.GONE);

    /**
     * inputNum is never empty here, because this runnable is posted only right after a digit is
     * appended. It plays each channel in the all-channels list whose id matches, passing kind 0
     * and that index. If several channels match, the last one stays.
     */
    private final Runnable playNumber = () -> {
        int number = Integer.parseInt(inputNum.toString());
        inputNum.setLength(0);
        animBind.inputId.setVisibility(View.GONE);
        List<Chal> all = AppMain.kindVals == null ? null : AppMain.kindVals.get(getString(R.string.all_tv));
        for (int i = 0; all != null && i < all.size(); i++) {
            if (all.get(i).getId() == number) play(0, i);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root layout holds the video view and a ViewStub for the login screen. The stub is
        // inflated at once so that loginBind exists before any callback.
        animBind = DataBindingUtil.setContentView(this, R.layout.my_anim);
        ViewGroup content = findViewById(android.R.id.content);
        animBind.loginUiV.getViewStub().inflate();
        loginBind = (LoginLayoutBinding) animBind.loginUiV.getBinding();
        // The layers are attached to the content frame in this order: loading, banner, list,
        // notice. Each later layer draws over the earlier ones.
        loadingBind = DataBindingUtil.inflate(getLayoutInflater(), R.layout.live_loading, content, true);
        bannerBind = DataBindingUtil.inflate(getLayoutInflater(), R.layout.left_anim_layout, content, true);
        listBind = DataBindingUtil.inflate(getLayoutInflater(), R.layout.list_layout, content, true);
        noticeBind = DataBindingUtil.inflate(getLayoutInflater(), R.layout.scroll_text, content, true);
        loadingBind.getRoot().setVisibility(View.GONE);
        bannerBind.getRoot().setVisibility(View.GONE);
        listBind.getRoot().setVisibility(View.GONE);
        noticeBind.getRoot().setVisibility(View.GONE);

        // Once the stream is prepared, the loading layer goes and the speed updates started in
        // play() stop.
        animBind.videoview.setOnPreparedListener(mp -> {
            loadingBind.getRoot().setVisibility(View.GONE);
            actCls.stopUpdateSpeed();
        });
        listBind.kindList.setAdapter(new KindAdapter());
        listBind.kindList.setOnItemClickListener((parent, view, position, id) -> showKind(position));
        listBind.chalList.setOnItemClickListener((parent, view, position, id) -> chooseChal(position));

        actCls = ExActCls.Ins();
        // The client is set up with the build constants before any listener is added or task
        // started.
        actCls.init(this, BuildConfig.HOST, BuildConfig.APPLICATION_ID, BuildConfig.FLAVOR, BuildConfig.FLAVOR,
                BuildConfig.PROVIDER, BuildConfig.TEXT_IMG_TAG, true, VAL.TYPE_DEV_OEM);
        actCls.addActListener(actListener);
        actCls.addSpeedListener(speedListener);
        actCls.addTokenListener(tokenListener);
        // The results of these three calls come back as handler messages (see handleMessage).
        actCls.checkUpdate(this, handler);
        actCls.closeChina(this, handler);
        actCls.SavingTask(handler);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the init task each time the activity becomes visible, not only on creation.
        actCls.startInitTask(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending banner and number runnables so they cannot touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        animBind.videoview.stopPlayback();
        actCls.release();
        actCls.release(this);
    }

    /**
     * Message 24 stops playback and sets saving. Message 40 closes the activity when its obj is
     * "CN". Messages 22 and 23 are only logged. It always returns true, so every message counts as
     * handled.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 24:
                saving = true;
                animBind.videoview.stopPlayback();
                break;
            case 40:
                if ("CN".equals(msg.obj)) finish();
                break;
            case 22:
            case 23:
                MLog.d(TAG, String.format("update check %d %s", msg.what, msg.obj));
                break;
        }
        return true;
    }

    /**
     * Plays channel index (wrapping) of the kind, and keeps it as AppMain's current channel.
     */
    private void play(int kind, int index) {
        // Returns with nothing changed when the kind is out of range, the list is empty, or its
        // first channel has no url, so callers can pass raw indexes.
        if (AppMain.kindKeys == null || kind < 0 || kind >= AppMain.kindKeys.size()) return;
        String kindName = AppMain.kindKeys.get(kind).getName();
        ArrayList<Chal> chals = AppMain.kindVals.get(kindName);
        if (chals == null || chals.isEmpty() || TextUtils.isEmpty(chals.get(0).getUrl())) return;
        // Floor modulo: with 5 channels, index -1 gives (-1 % 5 + 5) % 5 = 4 and index 5 gives 0.
        // So up from the first channel goes to the last.
        index = (index % chals.size() + chals.size()) % chals.size();
        Chal chal = chals.get(index);
        AppMain.kindIndex = kind;
        AppMain.curChalIndex = index;
        AppMain.chalNum = chals.size();
        AppMain.curChal = chal;
        AppAdapter adapter = AppAdapter.getInstance(this);
        // Stores the channel and kind by name, not by index.
        adapter.saveStr(AppMain.CURCHAL, chal.getName());
        adapter.saveStr(AppMain.CURKIND, kindName);

        // Passes a copy of the token headers, so later token updates do not change the map the
        // video view received.
        animBind.videoview.setVideoURI(Uri.parse(chal.getUrl()), new HashMap<>(tokenHeaders));
        animBind.videoview.start();
        loadingBind.loadName.setText(chal.getName());
        loadingBind.getRoot().setVisibility(View.VISIBLE);
        // Speed updates run until the prepared listener stops them.
        actCls.startUpdateSpeed();
        bannerBind.loadChalName.setText(chal.getId() + " " + chal.getName());
        bannerBind.getRoot().setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideBanner);
        handler.postDelayed(hideBanner, BANNER_MS);
        // chalAdapter stays null until the list has been shown once.
        if (chalAdapter != null) {
            chalAdapter.setCurName(chal.getName());
            chalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the channels of kind (wrapping) in the list; the pay kind opens the card dialog.
     */
    private void showKind(int kind) {
        int kindNum = AppMain.kindKeys == null ? 0 : AppMain.kindKeys.size();
        if (kindNum == 0) return;
        // Same floor modulo as play(): with 4 kinds, kind -1 becomes 3, so left from the first
        // kind wraps to the last.
        listKindIndex = (kind % kindNum + kindNum) % kindNum;
        String kindName = AppMain.kindKeys.get(listKindIndex).getName();
        // The pay kind still lists its channels after the card dialog opens.
        if (kindName.equals(getString(R.string.pay_kind))) showCardDialog();
        ArrayList<Chal> chals = AppMain.kindVals.get(kindName);
        chalAdapter = new ChalAdapter(chals);
        chalAdapter.setCurName(AppMain.curChal == null ? null : AppMain.curChal.getName());
        listBind.chalList.setAdapter(chalAdapter);
        // The empty-channel view shows when the new adapter has no rows.
        listBind.emptyChannel.setVisibility(chalAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        // Checks the kind row at the wrapped index so the highlight matches listKindIndex.
        listBind.kindList.setItemChecked(listKindIndex, true);
    }

    private void chooseChal(int position) {
        String kindName = AppMain.kindKeys.get(listKindIndex).getName();
        // In the decoder kind, a click only stores the position as the decoder index. The channel
        // keeps playing and the list stays open.
        if (kindName.equals(getString(R.string.decoder))) {
            AppAdapter.getInstance(this).saveInt(AppMain.DECINDEX, position);
            return;
        }
        // Plays from the kind shown in the list, which then becomes AppMain.kindIndex.
        play(listKindIndex, position);
        listBind.getRoot().setVisibility(View.GONE);
    }

    private void toggleList() {
        if (listBind.getRoot().getVisibility() == View.VISIBLE) {
            listBind.getRoot().setVisibility(View.GONE);
            return;
        }
        listBind.getRoot().setVisibility(View.VISIBLE);
        // Opening the list always jumps back to the playing kind and channel, dropping any
        // browsing done before.
        showKind(AppMain.kindIndex);
        listBind.chalList.setSelection(AppMain.curChalIndex);
        listBind.chalList.requestFocus();
    }

    /**
     * Adds the playing channel to the favourites, or takes it out when it is there.
     */
    @SuppressWarnings("unchecked")
    private void toggleFavourite() {
        if (AppMain.curChal == null) return;
        AppAdapter adapter = AppAdapter.getInstance(this);
        // Favourites are stored as a list of channel names, and a missing list starts empty. If
        // remove() returns false the name was absent, so it is added instead.
        ArrayList<String> names = (ArrayList<String>) adapter.getObj(AppMain.FAVLIST);
        if (names == null) names = new ArrayList<>();
        if (!names.remove(AppMain.curChal.getName())) names.add(AppMain.curChal.getName());
        adapter.saveObj(AppMain.FAVLIST, names);
        ArrayList<Chal> favourites = AppMain.kindVals.get(getString(R.string.sc_tv));
        // The in-memory favourites kind is toggled the same way, by Chal equality, so the list
        // shows the change without a reload.
        if (favourites != null && !favourites.remove(AppMain.curChal)) favourites.add(AppMain.curChal);
        if (chalAdapter != null) chalAdapter.notifyDataSetChanged();
    }

    private void showCardDialog() {
        // The dialog is built once and reused. show() is skipped while it is already up, so
        // repeated triggers do not stack dialogs.
        if (cardDialog == null) {
            cardDialog = new CardDialog(this, R.style.DialogStyle);
            cardDialog.setOnResultListener((cardId, cardPs, isPay) -> {
                // Only a result marked as pay sends the card id and password to the client, and
                // onPay reports the outcome.
                if (isPay) actCls.pay(this, cardId, cardPs);
            });
        }
        if (!cardDialog.isShowing()) cardDialog.show();
    }

    private void showExitDialog() {
        // A new dialog each time. Confirming finishes the activity; any other result just
        // dismisses it.
        ExitDialog exitDialog = new ExitDialog(this, R.style.DialogStyle);
        exitDialog.setOnResultListener(result -> {
            exitDialog.dismiss();
            if (result) finish();
        });
        exitDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After playback was stopped by message 24, any key only restarts the current channel and
        // is consumed.
        if (saving) {
            saving = false;
            play(AppMain.kindIndex, AppMain.curChalIndex);
            return true;
        }
        boolean listShown = listBind.getRoot().getVisibility() == View.VISIBLE;
        // Each digit restarts the 1500 ms timer, so pressing 1, 2, 3 quickly plays channel id 123.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            inputNum.append(keyCode - KeyEvent.KEYCODE_0);
            animBind.inputId.setText(inputNum);
            animBind.inputId.setVisibility(View.VISIBLE);
            handler.removeCallbacks(playNumber);
            handler.postDelayed(playNumber, NUMBER_MS);
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Up and down change channel only while the list is hidden. With the list shown
                // they go on to the default key handling.
                if (listShown) break;
                // Up plays the previous index and down the next, and play() wraps at both ends.
                play(AppMain.kindIndex, AppMain.curChalIndex + (keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1));
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Left and right switch kinds only while the list panel is shown.
                if (!listShown) break;
                showKind(listKindIndex + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1));
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // OK toggles the list unless a failed login is on screen. In that case it opens
                // the card dialog when payment is needed, or otherwise a dialog that the client
                // fills with its detail log.
                if (!loginFailed || loginBind.loadRoot.getVisibility() != View.VISIBLE) {
                    toggleList();
                } else if (UsrInfo.Ins().isNeedPay()) {
                    showCardDialog();
                } else {
                    LogDetailDialog logDialog = new LogDetailDialog(this);
                    logDialog.show();
                    actCls.readDetailsLog(this, logDialog);
                }
                return true;
            case KeyEvent.KEYCODE_MENU:
                // Menu adds the playing channel to the favourites, or removes it.
                toggleFavourite();
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back closes the list first, and asks to exit only when the list is hidden.
                if (listShown) {
                    listBind.getRoot().setVisibility(View.GONE);
                } else {
                    showExitDialog();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // obtain() makes a copy, because the system may reuse the original event after this
            // call.
            downEvent = MotionEvent.obtain(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP && downEvent != null) {
            // A swipe up plays the previous channel and a swipe down the next. A direction of -1
            // toggles the list, and other directions do nothing.
            int direction = GestureEvent.getEventDirection(downEvent, event);
            if (direction == GestureEvent.EVENT_MOVE_UP || direction == GestureEvent.EVENT_MOVE_DOWN) {
                play(AppMain.kindIndex, AppMain.curChalIndex + (direction == GestureEvent.EVENT_MOVE_UP ? -1 : 1));
            } else if (direction == -1) {
                toggleList();
            }
            // The copy is recycled and cleared, so an ACTION_UP with no DOWN before it is ignored.
            downEvent.recycle();
            downEvent = null;
        }
        // Always consumes touches.
        return true;
    }

    /**
     * The kinds of the list, one kind_item row each.
     */
    private class KindAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return AppMain.kindKeys == null ? 0 : AppMain.kindKeys.size();
        }

        @Override
        public Object getItem(int position) {
            return AppMain.kindKeys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated once and its binding kept as the tag, so recycled rows are only
            // rebound.
            if (convertView == null) {
                KindItemBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.kind_item, parent, false);
                convertView = binding.getRoot();
                convertView.setTag(binding);
            }
            ((KindItemBinding) convertView.getTag()).kindName.setText(AppMain.kindKeys.get(position).getName());
            return convertView;
        }
    }
}
