/*
 * Callback for reporting the current download speed as text.
 */
package com.rendara.interfaces;

public interface OnSpeedListener {
    /**
     * Receives the download speed, such as "120KB/S" or "1.5MB/S".
     */
    void onSpeed(String speed);
}
