/*
 * Pulls the msg field from the card payment reply and holds it until the caller reads or releases
 * it.
 */
package com.rendara.handler;

import com.rendara.utils.MLog;

import org.json.JSONObject;

/**
 * Reads the pay (1-1-6) answer {code, msg}; the message tells whether the card paid.
 */
public class PayParser {
    private static final String TAG = PayParser.class.getSimpleName();
    private String msg;

    public void parse(String json) {
        // Cleared first, so unparseable input or a missing msg leaves getMsg returning null rather
        // than a previous reply's text.
        msg = null;
        try {
            msg = new JSONObject(json).optString("msg", null);
        } catch (Exception e) {
            MLog.e(TAG, "parse " + e);
        }
    }

    public String getMsg() {
        return msg;
    }

    public void release() {
        msg = null;
    }
}
