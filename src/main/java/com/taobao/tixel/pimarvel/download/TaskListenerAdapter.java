/*
 * Implements every TaskListener method as a no-op, so a subclass overrides only the callbacks it
 * needs.
 */
package com.taobao.tixel.pimarvel.download;

public class TaskListenerAdapter implements TaskListener {
    @Override
    public void onFinish(String result) {

    }

    @Override
    public void onProgress(float downloadProgress) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(int errorCode, String msg) {

    }
}
