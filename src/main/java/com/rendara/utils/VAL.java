/*
 * Shared constants: preference keys, header names, device type codes, read/write mode flags, and
 * network retry and timing values.
 */
package com.rendara.utils;

public class VAL {
    public final static String APP_TAG = "CYLIB";
    /**
     * Key under which AppAdapter.saveHost stores the ';'-joined host list that getHost splits.
     */
    public static final String HOST_KEY = "HOST_KEY";
    public static final String CONTACT_KEY = "contact";

    public static final int READ_MODE = 1;
    public static final int WRITE_MODE = 0;
    public static final int TYPE_DEV_NO_LOGIN = 17177171;
    public static final int TYPE_DEV_GLOBAL = 17177172;
    public static final int TYPE_DEV_OEM = 18188181;
    public static final int TYPE_DEV_DEALER = 16166161;
    public static final int TYPE_DEV_GLOBAL_119 = 17177173;

    /**
     * Two header names listed in one array.
     */
    public static final String[] HEADER_KEYS = new String[]{"userid", "usertoken"};

    public static final String KEY_NOTICE_TIME = "KEY_NOTICE_TIME";
    public static final String KEY_NOTICE = "KEY_NOTICE";
    public static final String SPEED_KEY = "speed";
    public static final String LOGIN_LOG_NAME = "login_log_name.log";

    public static final String KEY_EX_NEED_CHECK_UPDATE_TIPS = "KEY_EX_NEED_CHECK_UPDATE_TIPS";
    public static final String KEY_EX_NEED_CHECK_UPDATE_PACKAGE = "KEY_EX_NEED_CHECK_UPDATE_PACKAGE";
    public static final String KEY_USR_REFUSE_UPDATE = "KEY_USR_REFUSE_UPDATE";
    /**
     * Read by AppAdapter.getImgUrls, which expects one URL per line.
     */
    public static final String KEY_IMG_URLS = "KEY_IMG_URLS";

    public static final int NETWORK_RETRY_TOTAL = 5;
    public static final long NETWORK_RETRY_TIMEOUT = 3000;
    public static final long HEART_DEF_TIMEOUT = 3000;
    public static final long REFRESH_SPEED_DURATION = 1500;



}
