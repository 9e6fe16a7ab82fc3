/*
 * Follows each successful download by recording a .verify.json inventory of the result so later
 * loads can validate the cache, then passes the result on; failures pass through untouched.
 */
package com.taobao.ugcvision.liteeffect.provider;

import android.content.Context;

import java.io.File;

//生成校验文件后回调
class VerifyWriteCallback implements ResultCallback {

    final ResourceManager manager;
    final Context context;
    final String namespace;
    final String resName;
    final String url;
    final ResultCallback callback;

    VerifyWriteCallback(ResourceManager manager, Context context, String namespace, String resName, String url,
                        ResultCallback callback) {
        this.manager = manager;
        this.context = context;
        this.namespace = namespace;
        this.resName = resName;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        saveVerifyAndNotify((File) data);
    }

    public void saveVerifyAndNotify(File file) {
        // namespace, resName and url are the values the download used, so getVerifyFile resolves
        // the same resDir; a null resName is again derived from url.
        File verifyFile = manager.getVerifyFile(context, namespace, resName, url);
        new ResourceManager.VerifyWriteTask().execute(file, verifyFile);
        // The write task is only queued above, so the caller is notified without waiting for the
        // verify file to be written.
        callback.onSuccess(file);
    }

    @Override
    public void onFail(String error) {
        callback.onFail(error);
    }
}
