/*
 * Helpers shared by the Robolectric tests. They clear the singletons between tests, start a local
 * server wired in as the app's API host and proxy, poll for a condition while draining the main
 * looper, and collect visible texts for assertions.
 */
package com.galroro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.standin.StandInServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: fresh singletons for each test's application, the stand-in servers as a
 * run sets them up, and waiting on the main looper.
 */
public final class TestHelp {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Destroys the store and releases or resets the host and user state, so values from an earlier
     * test do not leak into the next one.
     */
    public static void resetSingletons() {
        AppAdapter.getInstance(app()).destroy();
        HostUtil.Ins().release();
        UsrInfo.Ins().reset();
    }

    public static StandInServer startServer() throws Exception {
        // Resets first, so the saved host list holds only the new server's API url.
        resetSingletons();
        StandInServer server = new StandInServer(app().getString(R.string.pay_success), new File("target/app-res.apk"));
        AppAdapter.getInstance(app()).saveHost(Collections.singletonList(server.apiUrl()));
        server.useAsProxy();
        return server;
    }

    /**
     * Idles the main looper before each check so that posted UI work runs. It fails after 20
     * seconds and otherwise polls every 20 ms.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** The visible texts under view, each in brackets. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Skips invisible and gone views together with all their children. A TextView is listed
        // before its own children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
