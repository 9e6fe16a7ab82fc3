/*
 * For non-null add-media data, delivers the images array to the dispatching event and logs the
 * full payload.
 */
package com.taobao.umipublish.extension;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

/**
 * 添加多媒体事件监听器，将 images 数组回传给事件
 */
final class MultimediaAddListener  implements UmiTNodeTPModule.DataCallback {
    final EngineHost.DispatchEvent component;

    MultimediaAddListener(EngineHost.DispatchEvent component) {
        this.component = component;
    }

    @Override
    public void onData(JSONObject data) {
        if (data == null) {
            return;
        }
        // getJSONArray yields null when the key is absent, and that null is still sent to the
        // callback.
        this.component.callback.onResult(this.component, data.getJSONArray("images"));
        Log.i("QP_Publish", "addMultimedia success " + data.toString());
    }
}
