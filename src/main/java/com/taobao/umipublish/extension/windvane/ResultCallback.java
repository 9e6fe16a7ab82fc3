/*
 * Adapts the loader's callbacks to the plugin. Completion forwards the player, template file,
 * music file, URL and business data to onTemplateResourcesLoaded. An error becomes a user message
 * and a failure track keyed by tid and bizCode, and the stage decides which of these are used.
 */
package com.taobao.umipublish.extension.windvane;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugcvision.template.util.TemplateTrack;

class ResultCallback implements TemplateResourceLoader.LoadCallback {
    final UmiWvPlugin plugin;
    final String url;
    final JSONObject bizData;
    final String tid;
    final String bizCode;


    ResultCallback(UmiWvPlugin plugin, String url, JSONObject bizData, String tid, String bizCode) {
        this.plugin = plugin;
        this.url = url;
        this.bizData = bizData;
        this.tid = tid;
        this.bizCode = bizCode;
    }

    @Override public void onStageChanged(int stage) {
        //各个阶段变化时的回调
    }

    @Override public void onComplete(TemplateResourceLoader.ResourceState state, int stage) {
        //成功后的回调
        plugin.onTemplateResourcesLoaded(state.effectPlayer, state.resourceFile, state.resultFile, url, bizData);
    }

    @Override public void onError(TemplateResourceLoader.ResourceState state, String cause, int whichStage) {
        switch (whichStage) {
            case 0: //模板下载
                plugin.notifyError("模板下载失败");
                TemplateTrack.FailureTrack.trackTemplateFailure(tid, null, cause);
                break;
            case 1: //模板解析
                plugin.notifyError("模板解析失败");
                break;
            case 2: //音乐地址获取
                // If a template with audio segments has set prepared, a stage-2 error is only
                // tracked and is not shown to the user.
                if (!state.prepared) {
                    plugin.notifyError("资源下载失败");
                }
                TemplateTrack.FailureTrack.trackMusicFailure(tid, bizCode, cause);
                break;
            case 3: //音乐下载
                plugin.notifyError("资源下载失败");
                TemplateTrack.FailureTrack.trackMusicFailureCode(tid, bizCode, cause);
                break;
            default:break;
        }
        // A player exists only once parsing has started, so for stage-0 errors there is nothing to
        // stop.
        if (state.effectPlayer != null && state.effectPlayer.getLifecycleObserver() != null) {
            state.effectPlayer.getLifecycleObserver().onStop();
        }
    }
}
