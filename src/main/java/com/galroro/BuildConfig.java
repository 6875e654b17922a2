package com.galroro;

public final class BuildConfig {
    public static final String APK_NAME = "stooltv.apk";
    public static final String APPLICATION_ID = "com.stool.live";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "HiTV";
    public static final String HOST = "http://api.service.example/api/YOUR_APP_ID";
    public static final String PROVIDER = "com.stool.live.fileprovider";
    public static final String TEXT_IMG_TAG = "live";
    public static final int VERSION_CODE = 20200811;
    public static final String VERSION_NAME = "20200811";
}
