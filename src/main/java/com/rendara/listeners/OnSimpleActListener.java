/*
 * Implements every OnActListener callback as an empty method, so a caller can subclass it and
 * override only the callbacks it needs; any callback left alone is silently ignored.
 */
package com.rendara.listeners;

import com.rendara.interfaces.OnActListener;

import java.io.File;
import java.util.List;

public class OnSimpleActListener implements OnActListener {
    @Override
    public void onImg(List<String> imgUrls) {

    }

    @Override
    public void onAct(boolean success, String msg) {

    }

    @Override
    public void onUpdate(File file, String fileMd5) {

    }

    @Override
    public void onGetDataOver() {

    }

    @Override
    public void onInfo(String title, long balance) {

    }

    @Override
    public void onPay(boolean success, String msg) {

    }
}
