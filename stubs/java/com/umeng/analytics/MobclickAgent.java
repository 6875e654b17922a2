/*
 * Stand-in for the Umeng analytics agent (an analytics service, not rebuilt): it only keeps the
 * options the app sets.
 */
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode {AUTO, MANUAL}

    private static PageMode pageMode = PageMode.MANUAL;
    private static boolean catchUncaughtExceptions;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }
}
