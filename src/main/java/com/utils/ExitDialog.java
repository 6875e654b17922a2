/*
 * Shows an exit confirmation dialog whose data-bound layout is inflated in onCreate. It fills in
 * the app version, title, user id and expiry from the package info and UsrInfo. The Exit button
 * reports true through the OnResultListener and leaves closing to the caller, while the Setting
 * button just dismisses. As in the card dialog, touch listeners act on the first non-release event
 * and set isTouch so the following click is swallowed once. The Back key dismisses directly, and
 * Exit takes focus once the view is laid out.
 */
package com.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.galroro.R;
import com.galroro.databinding.ExitLayoutBinding;
import com.rendara.data.UsrInfo;

public class ExitDialog extends Dialog {
    private Context ctx;
    private boolean isTouch =false;
    private ExitLayoutBinding exitBind;
    public ExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        ctx=context;
    }

    protected ExitDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        ctx=context;
    }

    public ExitDialog(Context context) {
        // A theme id of 0 selects the default dialog theme.
        this(context, 0);
        ctx=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exitBind= DataBindingUtil.inflate(LayoutInflater.from(ctx),R.layout.exit_layout,null,false);
        setContentView(exitBind.getRoot());

        // If the package lookup fails, the version line keeps its layout text.
        try {
            PackageManager packageManager = AppMain.getAppCtx().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(AppMain.getAppCtx().getPackageName(), 0);
            String curVersion = packageInfo.versionName;
            exitBind.exitVersion.setText(AppMain.getAppRes().getString(R.string.ver_tips,curVersion));
        } catch (PackageManager.NameNotFoundException e) {  }

        exitBind.exitTitle.setText(AppMain.getAppRes().getString(R.string.exit_vanga,AppMain.getAppRes().getString(R.string.app_name)));
        UsrInfo usrInfo=UsrInfo.Ins();
        exitBind.exitId.setText(AppMain.getAppRes().getString(R.string.user_id,usrInfo.getUsrID()));
        exitBind.exitDay.setText(AppMain.getAppRes().getString(R.string.day_tips,usrInfo.getExpire()));

        exitBind.exitExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that follows a handled touch is swallowed, and isTouch is cleared for
                // the next press.
                if(isTouch){isTouch=false;return;}
                if(onResultListener!=null) onResultListener.onResult(true);
            }
        });

        exitBind.exitExit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Release is ignored so that isTouch survives until the click arrives, and a
                // cancelled gesture clears it because no click will follow. Trace: on press,
                // isTouch becomes true and onResult(true) fires; on release, it returns false; the
                // click then resets isTouch and returns.
                if(event.getAction()==MotionEvent.ACTION_UP){return false;}
                if(event.getAction()==MotionEvent.ACTION_CANCEL){isTouch=false;return false;}
                if(isTouch) return false;
                isTouch=true;
                // The dialog stays open here; the listener decides what exit means.
                if(onResultListener!=null) onResultListener.onResult(true);
                return false;
            }
        });

        exitBind.exitSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isTouch){isTouch=false;return;}
                ExitDialog.this.dismiss();
            }
        });

        exitBind.exitSetting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){return false;}
                if(event.getAction()==MotionEvent.ACTION_CANCEL){isTouch=false;return false;}
                if(isTouch) return false;
                isTouch=true;
                ExitDialog.this.dismiss();
                return false;
            }
        });

        // Posting defers the focus request until the view is attached, so the D-pad starts on
        // Exit.
        exitBind.exitExit.post(new Runnable() {
            @Override
            public void run() {
                exitBind.exitExit.setFocusable(true);
                exitBind.exitExit.setFocusableInTouchMode(true);
                exitBind.exitExit.requestFocus();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Back is handled on key down and consumed, dismissing without passing through
            // onBackPressed.
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ctx=null;
        // Clearing isTouch keeps a pending swallowed click from carrying over to the next showing.
        isTouch=false;
    }

    // 设置回调函数
    private OnResultListener onResultListener;
    public interface OnResultListener {
        void onResult(boolean result);
    }
    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }
}
