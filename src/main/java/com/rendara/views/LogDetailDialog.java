/*
 * Simple dialog that shows a block of log text in a scrolling TextView, built in code with no
 * layout resource.
 */
package com.rendara.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the login log. loadLogDetail may be called from any thread.
 */
public class LogDetailDialog extends Dialog {
    private final TextView textView;

    public LogDetailDialog(Context context) {
        super(context);
        textView = new TextView(context);
        // Padding is in raw pixels, so it looks smaller on denser screens.
        textView.setPadding(24, 24, 24, 24);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(textView);
        setContentView(scrollView);
    }

    public void loadLogDetail(String text) {
        // Posting to the main looper lets worker threads call this. The text appears only after
        // the UI thread runs the post, not when this returns.
        new Handler(Looper.getMainLooper()).post(() -> textView.setText(text));
    }
}
