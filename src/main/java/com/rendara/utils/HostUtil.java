/*
 * Keeps two rotating host lists, API hosts and data hosts, in a lazily created singleton, with a
 * current index into each that callers advance to move to the next entry. The add and reset
 * methods keep the counts in step with the lists. Index -1 means no host has been chosen yet. For
 * API hosts the first getCurApiHost or switch call selects index 0. Adding the first data host
 * sets its index to 0 directly.
 */
package com.rendara.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class HostUtil {
    private static HostUtil ins;
    private String vodUrl;
    private String curApiHost;
    private String curDataHost;
    private int curApiHostIndex;
    private int curDataHostIndex;
    private int apiHostNum;
    private int dataHostNum;
    private List<String> apiHosts;
    private List<String> dataHosts;

    /**
     * reset sets both indexes to -1 and both counts to 0 before the lists are created.
     */
    private HostUtil() {
        this.reset();
        apiHosts = new ArrayList<>();
        dataHosts = new ArrayList<>();
    }

    public static HostUtil Ins() {
        if (ins == null) {
            synchronized (HostUtil.class) {
                if (ins == null) {
                    ins = new HostUtil();
                }
            }
        }

        return ins;
    }

    public void release() {
        this.reset();
        dataHosts = null;
        apiHosts = null;
        ins = null;
    }

    public void addApiHost(String host) {
        // Only hosts containing the substring "api" are accepted; duplicates are skipped so
        // apiHostNum matches the list size.
        if (TextUtils.isEmpty(host) || !host.contains("api")) {
            return;
        }

        if (apiHosts != null && apiHosts.indexOf(host) < 0) {
            apiHosts.add(host);
            apiHostNum++;
        }
    }

    /**
     * Same filters as addApiHost, and a negative index rejects the host; an accepted host is
     * appended to the end of the list.
     */
    public void addApiHost(int index, String host) {
        if (TextUtils.isEmpty(host) || !host.contains("api")) {
            return;
        }

        if (apiHosts != null && apiHosts.indexOf(host) < 0 && index >= 0) {
            apiHosts.add(host);
            apiHostNum++;
        }
    }

    public void addDataHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }

        if (dataHosts != null && dataHosts.indexOf(host) < 0) {
            dataHosts.add(host);

            // The first data host makes index 0 current, so getCurDataHost can return it with no
            // switch call.
            if (curDataHostIndex < 0) {
                curDataHostIndex = 0;
            }

            dataHostNum++;
        }
    }

    public void addDataHost(int index, String host) {
        if (TextUtils.isEmpty(host) || index < 0) {
            return;
        }

        if (dataHosts != null && dataHosts.indexOf(host) < 0) {
            // index must be at most the current size or List.add throws IndexOutOfBoundsException;
            // inserting at or before the current index shifts which host that index points to.
            dataHosts.add(index, host);

            if (curDataHostIndex < 0) {
                curDataHostIndex = 0;
            }

            dataHostNum++;
        }
    }

    public List<String> getApiHosts() {
        return apiHosts;
    }

    /**
     * Advances cyclically: with 3 hosts the index goes -1, 0, 1, 2, 0; from the initial -1 the
     * first call selects index 0.
     */
    public void switchNextApiHost() {
        if (apiHostNum <= 0) {
            return;
        }

        curApiHostIndex++;
        if (curApiHostIndex >= apiHostNum) {
            curApiHostIndex = 0;
        }

        curApiHost = apiHosts.get(curApiHostIndex);
    }

    /**
     * Because adding a data host already sets the index to 0, the first call moves to index 1,
     * e.g. with [a, b] it selects b.
     */
    public void switchNextDataHost() {
        if (dataHostNum <= 0) {
            return;
        }

        curDataHostIndex++;
        if (curDataHostIndex >= dataHostNum) {
            curDataHostIndex = 0;
        }

        curDataHost = dataHosts.get(curDataHostIndex);
    }

    /**
     * Lazily selects the first API host when none is current; stays null if no API hosts were
     * added.
     */
    public String getCurApiHost() {
        if (TextUtils.isEmpty(curApiHost)) {
            this.switchNextApiHost();
        }

        return curApiHost;
    }

    public String getCurDataHost() {
        // Reads the current index without advancing it; with no data hosts it returns the stored
        // value, null after reset or "" after resetDataHosts.
        if (TextUtils.isEmpty(curDataHost) && dataHostNum > 0) {
            curDataHost = dataHosts.get(curDataHostIndex);
        }

        return curDataHost;
    }

    /**
     * Clears only data host state; API hosts and their current selection are kept.
     */
    public void resetDataHosts() {
        Utils.releaseList(dataHosts);
        curDataHost = "";
        curDataHostIndex = -1;
        dataHostNum = 0;
    }

    public int getCurApiHostIndex() {
        return curApiHostIndex;
    }

    public int getApiHostNum() {
        return apiHostNum;
    }

    public List<String> getDataHosts() {
        return dataHosts;
    }

    public void reset() {
        curApiHostIndex = curDataHostIndex = -1;
        Utils.releaseList(apiHosts);
        Utils.releaseList(dataHosts);
        curApiHost = curDataHost = null;
        apiHostNum = dataHostNum = 0;
    }

    public int getDataHostNum() {
        return dataHostNum;
    }

    public String getVodUrl() {
        return vodUrl;
    }

    public void setVodUrl(String vodUrl) {
        this.vodUrl = vodUrl;
    }
}
