/*
 * Shared static helpers for download paths, APK checks and install, nonce creation, key lookup and
 * Handler messages.
 */
package com.rendara.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class Utils {
    /**
     * The folder where downloads and logs are kept.
     */
    public static String getRootPath(Context ctx) {
        // Internal app storage, so no storage permission is needed for files kept here.
        return ctx.getFilesDir().getAbsolutePath();
    }

    /**
     * True when the file is an APK that the package manager can read.
     */
    public static boolean checkApkFOK(Context ctx, String path) {
        // The isFile test comes first, so the package manager is asked only about an existing
        // regular file. A non-APK or damaged file yields null archive info and so false.
        return new File(path).isFile() && ctx.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    public static String genNonceStr() {
        // Removes the four hyphens from the 36-character UUID form, leaving 32 hexadecimal
        // characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isNeedKey(String key, String... names) {
        for (String name : names) {
            // Compares with name.equals, so a null key just gives false, and an empty names list
            // always gives false.
            if (name.equals(key)) return true;
        }
        return false;
    }

    public static void releaseList(List<?> list) {
        if (list != null) list.clear();
    }

    public static void sendMsg(Handler handler, int what) {
        sendMsg(handler, null, what);
    }

    public static void sendMsg(Handler handler, Object obj, int what) {
        // A null handler is silently ignored. obtainMessage takes a pooled Message rather than
        // allocating one.
        if (handler != null) handler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * Opens the system installer on the file, shared through the file provider of authority.
     */
    public static void installAPKF(Context ctx, String authority, File file) {
        // authority must match a declared FileProvider whose paths cover the file, or this throws
        // before any intent is sent.
        Uri uri = FileProvider.getUriForFile(ctx, authority, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer. The read grant lets the
        // installer open the content URI, which it could not reach otherwise.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(intent);
    }
}
