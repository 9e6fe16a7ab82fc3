/*
 * Forwards unzip results to the native callback pointer: an empty string on success, and
 * "UnZipFailure" on failure.
 */
package com.taobao.android.librace.resource;

import android.util.Log;

final class RaceUnZipCallback implements UnZipManager.UnZipListener {
    final long callbackPtr;

    RaceUnZipCallback(long callbackPtr) {
        this.callbackPtr = callbackPtr;
    }

    @Override
    public void onUnZipSuccess(UnZipManager.UnZipResult result) {
        // A success with a null targetDir calls nothing, so the native callback never runs for it.
        if (result.targetDir != null) {
            RaceResourceManager.runCallback(callbackPtr, "");
            Log.v("UnZipManager", "UnZipSuccess :" + result.zipFile.getPath() + " " + result.targetDir);
        }
    }

    @Override
    public void onUnZipFailure(UnZipManager.UnZipResult result) {
        RaceResourceManager.runCallback(callbackPtr, "UnZipFailure");
        Log.e("UnZipManager", "UnZipFailure!");
    }
}
