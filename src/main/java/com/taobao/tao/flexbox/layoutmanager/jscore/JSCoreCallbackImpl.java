/*
 * Receives calls from JavaScript for one InitJSCoreTask: it forwards messages to the ActionService
 * after the first call, and supplies environment info as a JSON string.
 */
package com.taobao.tao.flexbox.layoutmanager.jscore;

import androidx.annotation.Keep;
import androidx.core.os.TraceCompat;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.EnvInfo;

class JSCoreCallbackImpl implements DuktapeJSCore.AC {

    final InitJSCoreTask outer;

    JSCoreCallbackImpl(InitJSCoreTask task) {
        outer = task;
    }

    @Override
    @Keep
    public void _c(String message) {
        // 第一次回调只标记initCalled，不转发
        if (!outer.jsCore.initCalled) {
            outer.jsCore.initCalled = true;
        } else {
            TraceCompat.beginSection("dispatch JSMessage");
            outer.actionService.handleJsMessage(message);
            TraceCompat.endSection();
        }
    }

    @Override
    @Keep
    public String getNativeModule() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("env", EnvInfo.getEnv());
        // Writes the engine id into the env's engine object as @ plus its hex hash code, so a hash
        // of 255 gives @ff, before the JSON is serialized.
        EnvInfo.getEnv().getJSONObject("engine").put("id", "@" + Integer.toHexString(outer.actionService.getEngine().hashCode()));
        return jsonObject.toJSONString();
    }
}
