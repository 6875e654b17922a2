/*
 * Single shared record of this device's account and login state. setConfName must be called first,
 * because readUserInfo and writeUserInfo both open the preferences file it names. Only the id and
 * password persist across runs. The SN and MAC are re-read from the device on every read, and
 * token, expiry, message and flags live only in memory, filled by the login and heartbeat code.
 * reset clears everything except confName, so a later readUserInfo still finds the same file.
 */
package com.rendara.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.net.NetworkInterface;

/**
 * The account of this device. The client id and password are kept in the preferences named by
 * confName; the MAC and SN are read from the device.
 */
public class UsrInfo {
    private static final String KEY_ID = "usrID";
    private static final String KEY_PS = "usrPS";
    /**
     * Lazily created single instance shared through Ins().
     */
    private static UsrInfo ins;
    private String confName;
    private String usrID;
    private String usrPS;
    private String usrSN;
    private String usrTOKEN;
    private String usrMAC;
    private String expire;
    private long expireTimeStamp;
    private String msgStr;
    private boolean loginOk;
    private boolean needPay;
    private boolean needPS;

    private UsrInfo() {
    }

    public static UsrInfo Ins() {
        if (ins == null) {
            synchronized (UsrInfo.class) {
                if (ins == null) {
                    ins = new UsrInfo();
                }
            }
        }
        return ins;
    }

    public void reset() {
        // confName is deliberately not cleared, so the stored account can be reloaded after a
        // reset.
        usrID = usrPS = usrSN = usrTOKEN = usrMAC = expire = msgStr = null;
        expireTimeStamp = 0;
        loginOk = needPay = needPS = false;
    }

    public void readUserInfo(Context ctx) {
        // Uses confName as the preferences file name, so setConfName has to run first or the
        // values come from a different file.
        SharedPreferences sp = ctx.getSharedPreferences(confName, Context.MODE_PRIVATE);
        // Absent keys give null, e.g. on a first run before any writeUserInfo.
        usrID = sp.getString(KEY_ID, null);
        usrPS = sp.getString(KEY_PS, null);
        // Taken from the build properties each time rather than from preferences, so it is never
        // persisted.
        usrSN = Build.SERIAL;
        usrMAC = readMac();
    }

    public void writeUserInfo(Context ctx) {
        // apply() writes in the background, and the call returns before the data reaches disk.
        // Storing a null id or password removes that key, so a reset followed by a write erases
        // the saved account.
        ctx.getSharedPreferences(confName, Context.MODE_PRIVATE).edit()
                .putString(KEY_ID, usrID).putString(KEY_PS, usrPS).apply();
    }

    /**
     * The first wired or wireless interface's hardware address, as AA:BB:CC:DD:EE:FF.
     */
    private static String readMac() {
        try {
            // Interfaces are tried in the order the system lists them, and the first one that
            // qualifies wins.
            for (NetworkInterface ni : java.util.Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Skips anything without a 6-byte address or whose whole name does not match, e.g.
                // "wlan0" and "eth0" pass but "lo" and "rmnet0" do not.
                if (mac == null || mac.length != 6 || !ni.getName().matches("(eth|wlan|en|wl).*")) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // The colon is added only once something is already in the builder. %02X on a
                    // Byte prints its unsigned value, so byte -85 becomes "AB" and six bytes make
                    // a 17-character string.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no interface qualifies or listing them throws; usrMAC is then null.
        return null;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public String getUsrID() {
        return usrID;
    }

    public void setUsrID(String usrID) {
        this.usrID = usrID;
    }

    public String getUsrPS() {
        return usrPS;
    }

    public void setUsrPS(String usrPS) {
        this.usrPS = usrPS;
    }

    public String getUsrSN() {
        return usrSN;
    }

    public void setUsrSN(String usrSN) {
        this.usrSN = usrSN;
    }

    public String getUsrTOKEN() {
        return usrTOKEN;
    }

    public void setUsrTOKEN(String usrTOKEN) {
        this.usrTOKEN = usrTOKEN;
    }

    public String getUsrMAC() {
        return usrMAC;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setExpireTimeStamp(long expireTimeStamp) {
        this.expireTimeStamp = expireTimeStamp;
    }

    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
    }

    public boolean isLoginOk() {
        return loginOk;
    }

    public void setLoginOk(boolean loginOk) {
        this.loginOk = loginOk;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public void setNeedPS(boolean needPS) {
        this.needPS = needPS;
    }
}
