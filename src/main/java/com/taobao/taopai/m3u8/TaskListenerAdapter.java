/*
 * Implements the TaskListener callbacks as empty methods, so a subclass overrides only the ones it
 * needs.
 */
package com.taobao.taopai.m3u8;

public class TaskListenerAdapter implements TaskListener{
    @Override
    public void onStart() {

    }

    @Override
    public void onSucced(String videoPath) {

    }

    @Override
    public void onFailed(int errCode, String errInfo) {

    }

    @Override
    public void onProgress(float progress) {

    }


}
