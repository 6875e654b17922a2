/*
 * Describes one application update: the package name, its download URL and the text shown to the
 * user.
 */
package com.rendara.data;

/**
 * One package to download and offer for install: its name, where to get it, and the words shown.
 */
public class UpdateApp {
    private String packageName;
    private String url;
    private String tips;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public String toString() {
        return String.format("UpdateApp{%s, %s}", packageName, url);
    }
}
