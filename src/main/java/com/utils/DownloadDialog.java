/*
 * Shows an update prompt that cannot be cancelled. Install hands apkF to Utils.installAPKF
 * together with the app context and the build's provider authority, and cancel dismisses the
 * dialog and ends the process. Only the three-argument constructor inflates the layout and wires
 * the buttons. The click listener holds the dialog only weakly, and onStop detaches the listeners
 * and drops the view references.
 */
package com.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galroro.BuildConfig;
import com.galroro.R;
import com.rendara.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadDialog extends Dialog {
    private static final String TAG="DownloadDialog";
    private Context ctx;
    private TextView tipsView;                   //  展示信息
    private Button   downBtn;                    //  下载按钮
    private Button   cancelBtn;
    private File apkF;
    private MOnClickListener mOnClickListener;

    public DownloadDialog(Context context) {    super(context);    ctx=context;    }

    protected DownloadDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        ctx=context;
    }

    public DownloadDialog(Context context, int themeResId,String tips) {
        super(context, themeResId);
        setContentView(R.layout.download_update_view);
        ctx=context;
        // Back and outside touches cannot close the dialog, so the two buttons are the only ways
        // out.
        setCancelable(false);

        mOnClickListener=new MOnClickListener(this);

        // With null or empty tips, the layout's own text is left in place.
        if(!TextUtils.isEmpty(tips)){
            tipsView=findViewById(R.id.download_update_tips);
            tipsView.setText(tips);
        }

        downBtn=findViewById(R.id.download_update_install);
        cancelBtn=findViewById(R.id.download_update_cancel);

        downBtn.setOnClickListener(mOnClickListener);
        cancelBtn.setOnClickListener(mOnClickListener);

    }

    @Override
    protected void onStop() {
        super.onStop();
        mOnClickListener=null;
        downBtn.setOnClickListener(null);
        cancelBtn.setOnClickListener(null);

        cancelBtn=null;
        downBtn=null;
        tipsView=null;
        ctx=null;
    }

    /**
     * Install uses whatever apkF holds at click time, which is null if this was never called.
     */
    public void setApkF(File file){  apkF=file;  }

    private static class MOnClickListener implements View.OnClickListener{
        /**
         * The weak reference keeps the listener from holding the dialog alive, and a cleared
         * reference makes clicks do nothing.
         */
        private final WeakReference<DownloadDialog> ref;
        public MOnClickListener(DownloadDialog downloadDialog){ ref=new WeakReference<>(downloadDialog);}
        @Override
        public void onClick(View v) {
            DownloadDialog downDig=ref.get();
            if(downDig==null)return;
            switch (v.getId()){
                case R.id.download_update_cancel:
                    downDig.dismiss();
                    // Declining the update ends the whole process right after the dialog closes.
                    System.exit(0);
                    break;
                case R.id.download_update_install:
                    Utils.installAPKF(AppMain.getAppCtx(),BuildConfig.PROVIDER,downDig.apkF);
                    break;
            }
        }
    }

}
