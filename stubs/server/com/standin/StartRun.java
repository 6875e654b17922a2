/*
 * The start under Robolectric (mvn -B test -Pstart): starts the stand-in servers, saves their API
 * URL among the app's hosts, points the JVM's proxy settings at them, launches AppMain and
 * MainActivity as a new user with an unpaid account would, runs the main looper for a bounded time
 * (-Dstart.seconds, 20 by default), prints each change of what the screen shows and writes a PNG of
 * the screen to target/start.png.
 */
package com.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galroro.R;
import com.rendara.utils.AppAdapter;
import com.utils.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * Polls the main looper every 100 ms and rebuilds a one-line screen summary by walking the
 * activity's view tree depth-first, then each showing dialog's. texts skips any subtree that is
 * not VISIBLE and uses an empty EditText's hint instead of its text. At the end, showing dialogs
 * are drawn centred over the activity's decor before the PNG is written, and the activity is torn
 * down before the servers stop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land")
public class StartRun {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = new StandInServer(app.getString(R.string.pay_success), new File("target/app-res.apk"));
        AppAdapter.getInstance(app).saveHost(Collections.singletonList(server.apiUrl()));
        server.useAsProxy();
        System.out.println("[start] stand-in API at " + server.apiUrl());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String last = null;
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 20) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder screen = new StringBuilder();
            texts(controller.get().getWindow().getDecorView(), screen);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (!dialog.isShowing()) continue;
                screen.append(" | dialog ").append(dialog.getClass().getSimpleName()).append(':');
                texts(dialog.getWindow().getDecorView(), screen);
            }
            if (!screen.toString().equals(last)) System.out.println("[screen]" + screen);
            last = screen.toString();
            Thread.sleep(100);
        }

        View decor = controller.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View view = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((decor.getWidth() - view.getWidth()) / 2f, (decor.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen written to target/start.png");
        controller.pause().stop().destroy();
        server.stop();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.append(" [").append(shown.toString().replace('\n', ' ')).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
