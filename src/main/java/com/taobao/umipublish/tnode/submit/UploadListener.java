/*
 * Bridges an UploadBatch to the submit step and holds the arguments submitRequest needs. When the
 * batch is ready it reports the file list. When the batch succeeds it calls submitRequest. When an
 * item fails it reports through the tracker and the app monitor and sends an upload error to the
 * dispatch callback. It reads the tracker from the submitter at callback time, so it uses
 * whichever tracker the latest submit created.
 */
package com.taobao.umipublish.tnode.submit;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.log.TLog;
import com.taobao.umipublish.tnode.submit.upload.UploadBatch;
import com.taobao.umipublish.tnode.submit.upload.UploadItem;
import com.taobao.umipublish.util.AppMonitorReporter;
import com.taobao.umipublish.util.ObjectUtils;
import com.brinoro.core.e;
import com.brinoro.core.k;
import com.brinoro.core.l;

import java.util.List;
import java.util.Map;

class UploadListener implements UploadBatch.BatchListener {

    final PublishSubmitter     submitter;
    final EngineHost.DispatchEvent   context;
    final String                     apiName;
    final String                     apiVersion;
    final String                     triggerName;
    final String                     formName;
    final JSONObject                 inputInfo;
    final JSONObject                 session;
    /**
     * Map of submit extras, which already holds the inputValue added by onSubmitStart before the
     * upload began.
     */
    final Map                        params;


    UploadListener(PublishSubmitter submitter, EngineHost.DispatchEvent context, String api, String apiVersion, String triggerName, String formName, JSONObject inputInfo, JSONObject session, Map params) {
        this.submitter = submitter;
        this.context = context;
        this.apiName = api;
        this.apiVersion = apiVersion;
        this.triggerName = triggerName;
        this.formName = formName;
        this.inputInfo = inputInfo;
        this.session =session;
        this.params = params;
    }

    @Override
    public void onItemSuccess(k uploadRequest, e uploadResult) {

    }

    @Override
    public void onItemFailure(k uploadRequest, l uploadError) {
        TLog.loge("umipublish","upload", "upload fail code:"+uploadError.code + " "+uploadError.info);
        // The tracker code joins code and subcode, so code 500 with subcode 7 gives
        // "500,subCode=7".
        submitter.tracker.onUploadFail(inputInfo.toString(), params, uploadError.code + ",subCode=" + uploadError.subcode, uploadError.info);
        context.callback.onError(context, PublishSubmitter.FailureFactory.uploadFailure(inputInfo));
        // The monitor message uses empty strings for a null code or info, giving ":" when both are
        // null.
        AppMonitorReporter.reportUploadFail("2001", ObjectUtils.defaultIfNull(uploadError.code,"")+":"+ObjectUtils.defaultIfNull(uploadError.info,""));
    }

    @Override
    public void onBatchReady(List<UploadItem> items) {
        TLog.loge("umipublish","upload", "upload begin");
        submitter.tracker.onUploadStart(items);
    }

    @Override
    public void onSuccess() {
        TLog.loge("umipublish","upload", "upload success");
        // Submission happens only after the whole batch succeeds, using the arguments captured
        // when the upload started.
        submitter.submitRequest(context, apiName, apiVersion, triggerName, formName, inputInfo, session, params);
    }
}
