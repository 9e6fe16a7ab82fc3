package com.taobao.umipublish.biz.provider;

import android.content.Context;

import java.io.File;

/**
 * The type Verify write callback.
 */
class VerifyWriteCallback implements ResultCallback<File> {
    /**
     * The Resource manager.
     */
    final ResourceManager resourceManager;
    /**
     * The Context.
     */
    final Context context;
    /**
     * The Namespace.
     */
    final String namespace;
    /**
     * The File name.
     */
    final String fileName;
    /**
     * The Url.
     */
    final String url;
    /**
     * The Callback.
     */
    final ResultCallback callback;

    /**
     * Instantiates a new Verify write callback.
     *
     * @param resourceManager the resource manager
     * @param context         the context
     * @param namespace       the namespace
     * @param fileName        the file name
     * @param url             the url
     * @param callback        the callback
     */
    VerifyWriteCallback(ResourceManager resourceManager, Context context, String namespace, String fileName, String url, ResultCallback callback) {
        this.resourceManager = resourceManager;
        this.context = context;
        this.namespace = namespace;
        this.fileName = fileName;
        this.url = url;
        this.callback = callback;
    }

    public void finishDownload(File data) {
        File verifyFile = resourceManager.getVerifyFile(this.context, this.namespace, this.fileName, this.url);
        new ResourceManager.WriteVerifyTask().execute(data, verifyFile);
        this.callback.onSuccess(data);

    }

    @Override
    public void onSuccess(File data) {
        finishDownload(data);
    }

    @Override
    public void onFail(String errMsg) {
        this.callback.onFail(errMsg);
    }

}
