/*
 * Forwards non-null play result data unchanged to the dispatching event's callback and then logs
 * it.
 */
package com.taobao.umipublish.extension;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

/**
 * 图片播放结果监听器，将结果回传给事件
 */
final class ImagePlayListener implements UmiTNodeTPModule.DataCallback{
    final EngineHost.DispatchEvent component;


    ImagePlayListener(EngineHost.DispatchEvent component) {
        this.component = component;
    }

    @Override
    public void onData(JSONObject data) {
        if (data == null) {
            return;
        }
        // Null data returns early above, so it produces neither a callback nor a log line.
        this.component.callback.onResult(this.component, data);
        Log.i("QP_Publish", "image play success " + data.toString());
    }
}
