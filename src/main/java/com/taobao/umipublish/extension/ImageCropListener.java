/*
 * For non-null crop data, sends only the images value to the dispatching event and then logs the
 * whole payload.
 */
package com.taobao.umipublish.extension;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

/**
 * 图片裁切事件监听器，用于监听图片裁切相关回调事件
 */
final class ImageCropListener implements UmiTNodeTPModule.DataCallback{
    final EngineHost.DispatchEvent component;
    ImageCropListener(EngineHost.DispatchEvent component) {
        this.component = component;
    }

    @Override
    public void onData(JSONObject data) {
        if (data == null) {
            return;
        }
        // data.get("images") is passed untyped, so a missing key sends null to the callback.
        this.component.callback.onResult(this.component, data.get("images"));
        Log.i("QP_Publish", "image crop success " + data.toString());
    }

}
