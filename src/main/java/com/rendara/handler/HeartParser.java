/*
 * Parses the heartbeat reply on top of Parser119. The base parse runs first and fills the shared
 * fields. This class then reads its own two values from the same JSON, falling back to defaults
 * for anything missing or unreadable. The remaining methods expose inherited state under heartbeat
 * names and let the caller lower the image and notice flags once it has acted on them.
 */
package com.rendara.handler;

import android.content.Context;

import com.rendara.utils.MLog;
import com.rendara.utils.VAL;

import org.json.JSONObject;

/**
 * Reads the heartbeat (1-1-3) answer. Its shape and rules are those of the 1-1-9 answer, plus
 * data.duration, the delay in ms before the next heartbeat, and data.restart, set when the server
 * asks for a new login.
 */
public class HeartParser extends Parser119 {
    private static final String TAG = HeartParser.class.getSimpleName();
    private long duration;
    private boolean restart;

    public HeartParser(Context ctx) {
        super(ctx);
    }

    @Override
    public void parse(String json) {
        // Runs first, so the inherited fields reflect this reply before the heartbeat-only values
        // are read.
        super.parse(json);
        // Reset before the try so that a malformed reply cannot leave the previous heartbeat's
        // delay or restart flag in place.
        duration = VAL.HEART_DEF_TIMEOUT;
        restart = false;
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if (data != null) {
                // Falls back to the default when data has no duration or it is not numeric;
                // restart is false unless present and true.
                duration = data.optLong("duration", VAL.HEART_DEF_TIMEOUT);
                restart = data.optBoolean("restart");
            }
        } catch (Exception e) {
            // On bad JSON the defaults set above stand, so the next heartbeat is still scheduled.
            MLog.e(TAG, "parse " + e);
        }
    }

    public boolean isUpdateImg() {
        return needUpdateImgUrl();
    }

    /**
     * Sets the inherited flag to false so that isUpdateImg reports false until a later parse sets
     * it again.
     */
    public void resetUpdateImg() {
        setNeedUpdateImgUrl(false);
    }

    public boolean isUpdateNotice() {
        return needUpdateNotice();
    }

    public void resetUpdateNotice() {
        setNeedUpdateNotice(false);
    }

    public String getNotice() {
        return getNoticeStr();
    }

    public long getNoticeShowTime() {
        return getNoticeTime();
    }

    public boolean isRestart() {
        return restart;
    }

    public long getDuration() {
        return duration;
    }
}
