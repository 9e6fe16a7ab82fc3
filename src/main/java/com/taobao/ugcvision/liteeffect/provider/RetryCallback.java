/*
 * Handles the result of a cache check. A verified cache hit goes to the caller unchanged, while
 * any failure discards the cached directory and falls back to one fresh download through
 * ResourceManager.downloadRes with the original request.
 */
package com.taobao.ugcvision.liteeffect.provider;

import android.content.Context;

import com.taobao.ugcvision.liteeffect.LiteEffectUtils;

import java.io.File;

class RetryCallback implements ResultCallback {

    final ResourceManager manager;
    final ResultCallback callback;
    final File resDir;
    final Context context;
    final ResourceRequest request;

    RetryCallback(ResourceManager manager, ResultCallback callback, File resDir,
                  Context context, ResourceRequest request) {
        this.manager = manager;
        this.callback = callback;
        this.resDir = resDir;
        this.context = context;
        this.request = request;
    }

    @Override
    public void onSuccess(Object data) {
        notifySuccess((File) data);
    }

    public void notifySuccess(File file) {
        callback.onSuccess(file);
    }

    @Override
    public void onFail(String error) {
        //cache 异常
        LiteEffectUtils.deleteRecursive(resDir);
        // The caller's own callback is passed on instead of this object, so a failed download is
        // reported to the caller rather than triggering another retry.
        manager.downloadRes(context, request.namespace, request.resName, request.fileName, request.url, resDir, request.needUnzip, callback);
    }
}
