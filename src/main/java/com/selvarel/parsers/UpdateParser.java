/*
 * Finds the download link for a newer build of this app in an update feed. The constructor records
 * this app's package name and version code. parse walks a top-level JSON array and hands each
 * object to parseItem, which keeps url and password only when the entry names this package and
 * gives a higher integer version. getSerApkUrl and getPassWord return null when no entry
 * qualifies.
 */
package com.selvarel.parsers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.rendara.utils.MLog;
import com.utils.AppMain;

import java.io.IOException;
import java.io.StringReader;

public class UpdateParser {
    private static final String TAG = UpdateParser.class.getSimpleName();

    private int selfVerCode;
    private String selfPckName;
    private String serApkUrl;
    private String password;

    public UpdateParser(){
        Context context = AppMain.getAppCtx();
        selfPckName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(selfPckName, 0);
            // If the package lookup fails, selfVerCode stays 0, so any entry with a positive
            // version counts as newer.
            this.selfVerCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    public void parse(String jsonStr){
        if(TextUtils.isEmpty(jsonStr)){
            return;
        }
        StringReader stringReader = new StringReader(jsonStr);
        JsonReader jsonReader = new JsonReader(stringReader);
        try{
            jsonReader.beginArray();
            // Elements that are not objects are skipped, so the array may mix other values with
            // update entries.
            while (jsonReader.hasNext()){
                JsonToken peek = jsonReader.peek();
                MLog.d(TAG, "parse " + peek);
                if(JsonToken.BEGIN_OBJECT.equals(peek)){
                    parseItem(jsonReader);
                }else {
                    jsonReader.skipValue();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                jsonReader.endArray();
            } catch (Exception e) {

            }
            try {
                jsonReader.close();
            } catch (Exception e) {

            }
            try {
                stringReader.close();
            } catch (Exception e) {

            }
        }
    }

    private void parseItem(JsonReader jsonReader){
        String url = null;
        String version = null;
        String packageName = null;
        String password = null;
        try{
            jsonReader.beginObject();
            while (jsonReader.hasNext()){
                JsonToken peek = jsonReader.peek();
                MLog.d(TAG, "parseItem " + peek);
                if(JsonToken.NAME.equals(peek)){
                    String name = jsonReader.nextName();
                    if(name.equals("url")){
                        url = jsonReader.nextString();
                    }else if(name.equals("version")){
                        version = jsonReader.nextString();
                    }else if(name.equals("package_name")){
                        packageName = jsonReader.nextString();
                    }else if(name.equals("password")){
                        password = jsonReader.nextString();
                    }else {
                        jsonReader.skipValue();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return;
        }finally {
            try{
                // Skipping the remaining values lets endObject close the object even when reading
                // stopped partway through.
                while (jsonReader.hasNext()){
                    jsonReader.skipValue();
                }
                jsonReader.endObject();
            }catch (Exception e){

            }
        }

        // url, version and package_name must all be present; password may be absent, in which case
        // it is stored as null.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(version)
                || TextUtils.isEmpty(packageName)){
            return;
        }
        if(!packageName.equals(selfPckName)){
            return;
        }
        try{
            // A version that is not an integer throws, and the entry is ignored; with selfVerCode
            // 12, version "13" is accepted while "12" or "abc" is not.
            Integer iVer = Integer.valueOf(version);
            if(iVer <= selfVerCode){
                return;
            }
            // A later qualifying entry overwrites an earlier one, so the last newer entry in the
            // array wins.
            this.serApkUrl = url;
            this.password = password;
        }catch (Exception e){

        }
    }

    public String getSerApkUrl(){
        return this.serApkUrl;
    }

    public String getPassWord(){
        return password;
    }

    public void release(){
    }
}
