/*
 * Receives the template download result from LiteEffectManager and starts the next step. An
 * existing file is stored as the shared resourceFile and handed to the loader's prepareEffect with
 * the music and typeface arguments; otherwise the callback gets a stage-0 error.
 */
package com.taobao.umipublish.extension.windvane;

import com.taobao.ugcvision.liteeffect.provider.ResultCallback;
import com.taobao.umipublish.extension.windvane.TemplateResourceLoader.LoadCallback;
import com.taobao.umipublish.extension.windvane.TemplateResourceLoader.ResourceState;

import java.io.File;

/**
 * The single-type import of the liteeffect ResultCallback takes precedence over this package's
 * ResultCallback class, so that interface is the one implemented.
 */
class TemplateDownloadListener implements ResultCallback {
    
    final TemplateResourceLoader owner;
    final ResourceState state;
    final String musicId;
    final String musicType;
    final String typefaceJson;
    final LoadCallback callback;
    
    TemplateDownloadListener(TemplateResourceLoader owner, ResourceState state, String musicId, String musicType,
            String typefaceJson, LoadCallback callback) {
        this.owner = owner;
        this.state = state;
        this.musicId = musicId;
        this.musicType = musicType;
        this.typefaceJson = typefaceJson;
        this.callback = callback;
    }

    public void onResourceReady(File resourceFile) {
        if (resourceFile != null && resourceFile.exists()) {
            state.resourceFile = resourceFile;
            //模板文件下载成功，解析模板
            owner.prepareEffect(state, musicId, musicType, typefaceJson, callback);
        } else {
            callback.onError(state, "资源文件不存在", 0);
        }
    }

    @Override public void onFail(String errStr) {
        //模板文件下载失败
        callback.onError(state, "模板下载失败", 0);
    }

    @Override public void onSuccess(Object obj) {
        //模板文件下载成功
        onResourceReady((File) obj);
    }
}
