package com.taobao.umipublish.biz.provider;

import android.content.Context;

import com.taobao.umipublish.util.FileUtils3;

import java.io.File;

/**
 * The type Retry callback.
 */
class RetryCallback implements ResultCallback<File> {
    /**
     * The Resource manager.
     */
    final ResourceManager resourceManager;
    /**
     * The Callback.
     */
    final ResultCallback callback;
    /**
     * The Res dir.
     */
    final File resDir;
    /**
     * The Context.
     */
    final Context context;
    /**
     * The Req.
     */
    final ResourceRequest request;

    /**
     * Instantiates a new Retry callback.
     *
     * @param resourceManager the resource manager
     * @param callback        the callback
     * @param resDir          the res dir
     * @param context         the context
     * @param request         the request
     */
    RetryCallback(ResourceManager resourceManager, ResultCallback callback, File resDir, Context context, ResourceRequest request) {
        this.resourceManager = resourceManager;
        this.callback = callback;
        this.resDir = resDir;
        this.context = context;
        this.request = request;
    }

    public void deliver(File data) {
        this.callback.onSuccess(data);
    }

    @Override
    public void onSuccess(File data) {
        deliver(data);
    }

    @Override
    public void onFail(String errMsg) {
        FileUtils3.deleteRecursive(resDir);
        this.resourceManager.fetchResource(this.context, this.request.namespace, this.request.fileName, this.request.downloadName, this.request.url, resDir, this.request.needUnzip, this.callback);

    }
}
