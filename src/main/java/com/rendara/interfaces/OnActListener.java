/*
 * Declares six result callbacks: image URL lists, success-and-message outcomes, a file with an MD5
 * string, a title with a balance, and a completion signal.
 */
package com.rendara.interfaces;

import java.io.File;
import java.util.List;

public interface OnActListener {
    void onImg(List<String> imgUrls);

    void onAct(boolean success, String msg);

    void onUpdate(File file, String fileMd5);

    void onGetDataOver();

    void onInfo(String title, long balance);

    void onPay(boolean success, String msg);
}
