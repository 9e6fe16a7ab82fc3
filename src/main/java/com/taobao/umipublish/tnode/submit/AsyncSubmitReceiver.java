/*
 * Waits for one local broadcast from the background publish service and turns it into a form
 * submission. The constructor captures the arguments that PublishSubmitter.submit had. The
 * broadcast supplies a form bizcode and a JSON string of inputs. onReceive either passes both to
 * submitRequest or reports an upload failure through the dispatch callback, then unregisters
 * itself in both cases, so each instance handles a single broadcast.
 */
package com.taobao.umipublish.tnode.submit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

import java.util.Map;

class AsyncSubmitReceiver extends BroadcastReceiver{
    final PublishSubmitter           submitter;
    final Map                        params;
    final EngineHost.DispatchEvent   context;
    final String                     apiName;
    final String                     apiVersion;
    final String                     triggerName;
    final JSONObject                 session;
    final JSONObject                 inputInfo;

    AsyncSubmitReceiver(PublishSubmitter submitter, Map params, EngineHost.DispatchEvent context,String apiName,String apiVersion,String triggerName,JSONObject session,JSONObject inputInfo){
        this.submitter=submitter;
        this.params=params;
        this.context=context;
        this.apiName=apiName;
        this.apiVersion=apiVersion;
        this.triggerName=triggerName;
        this.session=session;
        this.inputInfo=inputInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String inputsInfo = intent.getStringExtra("inputs_info");
        String submitFormBizcode = intent.getStringExtra("submit_form_bizcode");
        // Both extras must be non-empty. A missing bizcode or inputs string counts as an upload
        // failure, and that failure carries the inputInfo captured at construction, not any
        // broadcast data.
        if(!TextUtils.isEmpty(submitFormBizcode) && !TextUtils.isEmpty(inputsInfo)){
            JSONObject inputs = JSONObject.parseObject(inputsInfo);
            // The start is recorded here rather than in submit, because submit's asynchronous
            // branch returns before it reaches onSubmitStart.
            this.submitter.tracker.onSubmitStart(inputs.toString(), this.params);
            // The broadcast bizcode is passed in the form-name position, and the parsed broadcast
            // inputs replace the captured inputInfo.
            this.submitter.submitRequest(this.context, this.apiName, this.apiVersion, this.triggerName, submitFormBizcode, inputs, this.session, this.params);
        }else{
            this.context.callback.onError(this.context, PublishSubmitter.FailureFactory.uploadFailure(inputInfo));
        }

        // Unregistering after every broadcast makes the receiver one-shot.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
