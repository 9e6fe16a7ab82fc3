/*
 * Receives start, integer progress and finish-with-success events from a script generation step.
 */
package com.taobao.tixel.pibusiness.scriptgen;

public interface ScriptGenProgressListener {
    void onFinish(boolean success);
    void onProgress(int progress);
    void onStart();
}
