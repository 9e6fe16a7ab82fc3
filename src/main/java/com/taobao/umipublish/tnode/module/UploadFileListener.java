/*
 * Turns the outcome of a file upload task into a dispatch event result. On success it parses the
 * upload's business result JSON for mediaCloudFileId and returns
 * {"result":"succeed","fileId":...,"url":...}; a missing id or a parse failure is reported as
 * "-2", and a task failure as "-3". Each step is logged through GearLog under the
 * UmiPublisherModule tag.
 */
package com.taobao.umipublish.tnode.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tixel.gear.core.Task2;
import com.taobao.tixel.gear.core.TaskListener;
import com.taobao.tixel.gear.digest.GearLog;
import com.brinoro.core.UploadResult;

final class UploadFileListener implements TaskListener<UploadResult> {

    final EngineHost.DispatchEvent component;

    UploadFileListener(EngineHost.DispatchEvent component) {
        this.component = component;
    }

    @Override
    public void onProgress(Task2<UploadResult> task, float v) {
    }

    @Override
    public void onFailure(Task2<UploadResult> task, Throwable throwable) {
        GearLog.Companion.logd("UmiPublisherModule", "uploadFile onTaskFailed");
        UmiPublisherModule.callbackOnError(component, "-3", throwable.getMessage());
    }

    @Override
    public void onSuccess(Task2<UploadResult> task) {
        GearLog.Companion.logd("UmiPublisherModule", "uploadFile onTaskSucceed");
        String errorMsg = null;
        try {
            // A null bizResult parses to null, and the getString below then throws, which the
            // catch reports like any other parse failure.
            String uploadResultJson = task.getResult().getBizResult();
            JSONObject jsonObject = JSON.parseObject(uploadResultJson);
            String fileId = jsonObject.getString("mediaCloudFileId");
            // A missing or empty id is treated as an error, not as a success with a blank id.
            if (!TextUtils.isEmpty(fileId)) {
                JSONObject resultObj = new JSONObject();
                resultObj.put("result", "succeed");
                resultObj.put("fileId", fileId);
                resultObj.put("url", task.getResult().getFileUrl());
                GearLog.Companion.logd("UmiPublisherModule", "uploadFile onTaskSucceed callback:" + resultObj.toJSONString());
                // The callback runs inside the try, so an exception thrown by the callback itself
                // is also caught and reported as a "-2" error after the success has been
                // delivered.
                component.callback.invoke(component, resultObj);
            } else {
                errorMsg = "mediaCloudFileId is null";
            }
        } catch (Throwable err) {
            errorMsg = TextUtils.isEmpty(err.getMessage()) ? err.toString() : err.getMessage();
        }
        // An exception with a null or empty message is reported by its description, so errorMsg
        // stays empty only after the success callback.
        if (!TextUtils.isEmpty(errorMsg)) {
            GearLog.Companion.logd("UmiPublisherModule", "uploadFile onTaskSucceed parse error:" + errorMsg);
            UmiPublisherModule.callbackOnError(component, "-2", errorMsg);
        }
    }
}
