/*
 * Reads or writes one named file in the app's private files folder. The mode is fixed when the
 * object is built, and each call in the other mode does nothing.
 */
package com.rendara.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A log file under the app's root path. VAL.WRITE_MODE replaces its text, VAL.READ_MODE reads it.
 */
public class FileLog {
    private File file;
    private final int mode;

    public FileLog(Context ctx, String name, int mode) {
        this.file = new File(Utils.getRootPath(ctx), name);
        this.mode = mode;
    }

    public void writeLog(String text) {
        if (mode != VAL.WRITE_MODE || text == null) return;
        // Opened without append, so each call replaces the file and only the last text survives.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole text, or "" when nothing was written.
     */
    public String readLog() {
        if (mode != VAL.READ_MODE || !file.exists()) return "";
        try (FileInputStream fis = new FileInputStream(file)) {
            // Sized from the length at open; bytes added after that are not read.
            byte[] data = new byte[(int) file.length()];
            int off = 0, len;
            // read may return fewer bytes than asked for, so the loop keeps filling until the
            // buffer is full or the stream ends. If the file shrank, only the off bytes actually
            // read are decoded.
            while (off < data.length && (len = fis.read(data, off, data.length - off)) > 0) {
                off += len;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void release() {
        // Drops the file reference; the object is not meant to be used after this.
        file = null;
    }
}
