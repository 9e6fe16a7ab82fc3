/*
 * Reports the outcome of a task that produces a path to a dispatch event: success returns
 * {"result":"succeed","filePath":path}, and failure reports "-2" with the throwable's message.
 */
package com.taobao.umipublish.tnode.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tixel.gear.core.Task2;
import com.taobao.tixel.gear.core.TaskListener;

final class UploadPathListener implements TaskListener<String> {

    final EngineHost.DispatchEvent component;

    UploadPathListener(EngineHost.DispatchEvent component) {
        this.component = component;
    }

    @Override
    public void onProgress(Task2<String> task, float v) {
    }

    @Override
    public void onFailure(Task2<String> task, Throwable throwable) {
        UmiPublisherModule.callbackOnError(component, "-2", throwable.getMessage());
    }

    @Override
    public void onSuccess(Task2<String> task) {
        JSONObject resultObj = new JSONObject();
        resultObj.put("result", "succeed");
        // The path is put exactly as the task returned it, so a null result is stored under
        // filePath as null.
        resultObj.put("filePath", task.getResult());
        component.callback.invoke(component, resultObj);
    }
}
