/*
 * Connects a JSON task to a dispatch event, forwarding its result JSON or a "-2" error, and logs
 * each outcome under the tag "startPreAudit" after the callback has run.
 */
package com.taobao.umipublish.tnode.module;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tixel.gear.core.Task2;
import com.taobao.tixel.gear.core.TaskListener;

final class PreAuditListener implements TaskListener<JSONObject> {

    final EngineHost.DispatchEvent component;

    PreAuditListener(EngineHost.DispatchEvent component) {
        this.component = component;
    }

    @Override
    public void onProgress(Task2<JSONObject> task, float v) {
    }

    @Override
    public void onFailure(Task2<JSONObject> task, Throwable throwable) {
        UmiPublisherModule.callbackOnError(component, "-2", throwable == null ? "empty error" : throwable.getMessage());
        // The log uses the same "empty error" fallback as the callback when the throwable is null.
        Log.e("startPreAudit", "error = " + (throwable != null ? throwable.getMessage() : "empty error"));
    }

    @Override
    public void onSuccess(Task2<JSONObject> task) {
        component.callback.invoke(component, task.getResultJson());
        // The result is logged only after the callback has received it.
        Log.i("startPreAudit", "result = " + task.getResultJson().toString());
    }

}
