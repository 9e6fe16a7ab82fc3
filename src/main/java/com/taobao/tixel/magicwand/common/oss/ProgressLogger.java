/*
 * Progress listener that writes each reported current and total size to the debug log under the
 * tag "OssManager"; one shared instance is exposed for reuse.
 */
package com.taobao.tixel.magicwand.common.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

final class ProgressLogger<T> implements OSSProgressCallback {
    public static final ProgressLogger INSTANCE = new ProgressLogger<>();

    public final void logProgress(PutObjectRequest request, long currentSize, long totalSize) {
        Log.d("OssManager", "currentSize: " + currentSize + " totalSize: " + totalSize);
    }

    @Override
    public void onProgress(Object obj, long currentSize, long totalSize) {
        // The request arrives untyped, so it is cast here; any object that is not a
        // PutObjectRequest throws ClassCastException before logging, even though logProgress never
        // reads the request.
        this.logProgress((PutObjectRequest) obj, currentSize, totalSize);
    }
}
