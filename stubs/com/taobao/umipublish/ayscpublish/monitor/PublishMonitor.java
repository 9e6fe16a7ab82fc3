// Stand-in for outside code: the publish flow's monitor; its steps and failures go to the log.
package com.taobao.umipublish.ayscpublish.monitor;

import android.util.Log;

import java.util.Map;

public class PublishMonitor {
    private static final String TAG = "PublishMonitor";
    private static final PublishMonitor INSTANCE = new PublishMonitor();

    public static PublishMonitor getInstance() {
        return INSTANCE;
    }

    public static void log(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }

    public void start() {
        Log.i(TAG, "publish started");
    }

    public void recordParams(Map params) {
        Log.i(TAG, "params " + params);
    }

    public void onSubmitError(String error) {
        Log.e(TAG, "submit failed: " + error);
    }

    public void onVideoMergeFail(String error) {
        Log.e(TAG, "video merge failed: " + error);
    }

    public void onCoverUploadFail(String error) {
        Log.e(TAG, "cover upload failed: " + error);
    }

    public void onImageUploadFail(String error) {
        Log.e(TAG, "image upload failed: " + error);
    }

    public void reportError(String error) {
        Log.e(TAG, error);
    }
}
