/*
 * Wraps the default SharedPreferences in a lazily created singleton, with typed save/get pairs
 * plus host-list, image-list and serialized-object storage. getInstance must run before any other
 * method, because it fills the static preferences and editor that every instance method uses.
 * destroy clears them, and the next getInstance rebuilds both. All writes go through one shared
 * editor and are committed asynchronously with apply. Getters return null, -1 or false for an
 * empty key or a missing entry.
 */
package com.rendara.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppAdapter {
    private final String TAG = this.getClass().getSimpleName();
    private static AppAdapter appAdapter;
    private static SharedPreferences preferences;
    /**
     * One editor shared by all writes; each save removes, puts and then applies on it.
     */
    private static SharedPreferences.Editor editor;

    private AppAdapter(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    public static AppAdapter getInstance(Context context) {
        // The preferences check also rebuilds the instance after destroy; the inner repeat of the
        // test under the class lock keeps two threads from both constructing.
        if (null == appAdapter || null == preferences) {
            synchronized (AppAdapter.class) {
                if (null == appAdapter || null == preferences) {
                    appAdapter = new AppAdapter(context);
                }
            }
        }

        return appAdapter;
    }

    /**
     * Stores hosts as one string with a ';' after each entry, e.g. [a, b] becomes "a;b;"; an empty
     * list stores an empty string.
     */
    public void saveHost(List<String> hosts) {
        editor.remove(VAL.HOST_KEY);

        StringBuilder hostsStr = new StringBuilder();
        for (int i = 0, size = hosts.size(); i < size; i++) {
            hostsStr.append(hosts.get(i)).append(";");
        }

        editor.putString(VAL.HOST_KEY, hostsStr.toString());
        editor.apply();
    }

    public List<String> getHost() {
        List<String> hosts = new ArrayList<>();
        String hostStr = preferences.getString(VAL.HOST_KEY, null);

        // A missing or empty value gives an empty list, never null.
        if (TextUtils.isEmpty(hostStr)) {
            return hosts;
        }

        // split drops trailing empty strings, so "a;b;" yields [a, b] with no third empty entry.
        String[] hostArray = hostStr.split(";");
        for (String host :
                hostArray) {
            hosts.add(host);
        }

        return hosts;
    }

    public void saveStr(String key, String val) {
        // Empty keys or values are ignored, so an empty string can never be stored this way; use
        // remove to clear a key.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) {
            return;
        }

        editor.remove(key);
        editor.putString(key, val);
        editor.apply();
    }

    public String getStr(String key) {
        if (!TextUtils.isEmpty(key)) {
            return preferences.getString(key, null);
        } else {
            return null;
        }
    }

    public void saveInt(String key, int val) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        editor.remove(key);
        editor.putInt(key, val);
        editor.apply();
    }

    public int getInt(String key) {
        if (!TextUtils.isEmpty(key)) {
            // -1 is also the missing-value result, so a stored -1 looks the same as an absent key;
            // keyExists tells them apart.
            return preferences.getInt(key, -1);
        } else {
            return -1;
        }
    }

    public void saveLong(String key, long val) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        editor.remove(key);
        editor.putLong(key, val);
        editor.apply();
    }

    public long getLong(String key) {
        if (!TextUtils.isEmpty(key)) {
            return preferences.getLong(key, -1);
        } else {
            return -1;
        }
    }

    public void saveB(String key, boolean val) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        editor.remove(key);
        editor.putBoolean(key, val);
        editor.apply();
    }

    public boolean getB(String key) {
        if (!TextUtils.isEmpty(key)) {
            return preferences.getBoolean(key, false);
        } else {
            return false;
        }
    }

    /**
     * Java-serializes obj and stores it as Base64 text under key. If serialization fails, e.g. obj
     * is not Serializable, it returns false and the old value is left in place, since remove runs
     * only after writeObject succeeds.
     */
    public boolean saveObj(String key, Object obj) {
        ByteArrayOutputStream baos = null;
        String base64List = null;

        try {
            baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);

            base64List = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.remove(key);
            editor.putString(key, base64List);
            editor.apply();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Save Fav list err " + e);
            return false;
        }
    }

    public Object getObj(String key) {
        ByteArrayInputStream bais = null;
        Object listObj = null;

        try {
            // A missing key decodes to an empty byte array; the ObjectInputStream constructor then
            // throws, and the method returns null.
            byte[] listBytes = Base64.decode(preferences.getString(key, ""), Base64.DEFAULT);
            bais = new ByteArrayInputStream(listBytes);
            ObjectInputStream ois = new ObjectInputStream(bais);

            listObj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listObj;
    }

    /**
     * Reads a newline-separated list, trimming each line and skipping blank ones; unlike getHost
     * it returns null, not an empty list, when nothing is stored.
     */
    public List<String> getImgUrls() {
        String imgs = preferences.getString(VAL.KEY_IMG_URLS, null);
        if (TextUtils.isEmpty(imgs)) {
            return null;
        } else {
            List<String> imgUrls = new ArrayList<>();
            String[] imgArr = imgs.split("\n");
            for (String img :
                    imgArr) {
                img = img.trim();
                if (TextUtils.isEmpty(img)) {
                    continue;
                }
                imgUrls.add(img);
            }
            return imgUrls;
        }
    }

    public boolean keyExists(String key) {
        if (!TextUtils.isEmpty(key)) {
            return preferences.contains(key);
        } else {
            return false;
        }
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * Clears the static references so the next getInstance builds a fresh instance; a reference
     * held from before must not be used again until getInstance has run.
     */
    public void destroy() {
        editor = null;
        preferences = null;
        appAdapter = null;
    }
}
