/*
 * Forwards download events to the native callback held in a CallbackHolder: an error passes
 * errInfo, and a finish passes an empty string.
 */
package com.taobao.android.librace.resource;

import android.util.Log;

import com.taobao.b.c.b;

final class DownloadCallbackAdapter implements b {
    final RaceDownLoader.CallbackHolder holder;

    DownloadCallbackAdapter(RaceDownLoader.CallbackHolder holder) {
        this.holder = holder;
    }

    /**
     * The callback runs before the log line. Because invokeCallback clears the holder's pointer,
     * only the first error or finish reaches runCallback with a nonzero pointer.
     */
    @Override
    public void onDownloadError(String url, int errorCode, String errInfo) {
        RaceDownLoader.invokeCallback(holder, errInfo);
        Log.e("RaceDownLoader", "onDownloadError :" + url + " errorcode" + errorCode + " errinfo:" + errInfo);
    }

    @Override
    public void onDownloadFinish(String filePath, String url) {
        RaceDownLoader.invokeCallback(holder, "");
        Log.v("RaceDownLoader", "onDownloadFinish :" + filePath + " " + url);
    }

    @Override
    public void onFinish(boolean success) {

    }

    @Override
    public void onDownloadProgress(int i) {

    }
}
