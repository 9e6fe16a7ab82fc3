/*
 * Handles the end of a music download. Each outcome is posted to the loader's main-thread handler.
 * A null or nonexistent file counts as a failure, and a real file is stored in the shared state,
 * with completion reported at stage 3.
 */
package com.taobao.umipublish.extension.windvane;

import com.taobao.ugcvision.liteeffect.provider.ResultCallback;
import com.taobao.umipublish.extension.windvane.TemplateResourceLoader.LoadCallback;
import com.taobao.umipublish.extension.windvane.TemplateResourceLoader.ResourceState;

import java.io.File;

class FileDownloadListener implements ResultCallback {

    final TemplateResourceLoader owner;
    final ResourceState state;
    final LoadCallback callback;

    FileDownloadListener(TemplateResourceLoader owner, ResourceState state, LoadCallback callback) {
        this.owner = owner;
        this.state = state;
        this.callback = callback;
    }

    public void onResourceReady(final File res) {
        owner.mMainHandler.post(() -> {
            if (res == null || !res.exists()) {
                // Reuses the failure path, which posts again, so this error reaches the callback
                // one main-loop turn later.
                onFail("");
            } else {
                state.resultFile = res;
                callback.onComplete(state, 3);
            }
        });
    }

    @Override public void onFail(String errStr) {
        owner.mMainHandler.post(() -> {
            //文件下载失败
            callback.onError(state, "资源下载失败", 3);
        });
    }

    @Override public void onSuccess(Object obj) {
        //文件下载成功
        onResourceReady((File) obj);
    }
}
