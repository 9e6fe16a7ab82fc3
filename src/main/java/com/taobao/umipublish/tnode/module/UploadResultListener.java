/*
 * Passes a JSON task's outcome to a dispatch event: the result JSON of a successful task is handed
 * over unchanged, and a failure becomes a "-2" error through UmiPublisherModule.callbackOnError.
 */
package com.taobao.umipublish.tnode.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tixel.gear.core.Task2;
import com.taobao.tixel.gear.core.TaskListener;

final class UploadResultListener implements TaskListener<JSONObject> {

    final EngineHost.DispatchEvent component;

    UploadResultListener(EngineHost.DispatchEvent component) {
        this.component = component;
    }

    @Override
    public void onProgress(Task2<JSONObject> task, float v) {
    }

    @Override
    public void onFailure(Task2<JSONObject> task, Throwable throwable) {
        // A null throwable falls back to the message "empty error" so that the error callback
        // still receives text.
        UmiPublisherModule.callbackOnError(component, "-2", throwable == null ? "empty error" : throwable.getMessage());
    }

    @Override
    public void onSuccess(Task2<JSONObject> task) {
        component.callback.invoke(component, task.getResultJson());
    }

}
