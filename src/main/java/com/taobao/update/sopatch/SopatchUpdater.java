/*
 * Lazily created singleton module for the "sopatch" business that forwards each update result's
 * JSON, as a string, to UpdateReporter. Registering a listener and init do nothing.
 */
package com.taobao.update.sopatch;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.sopatch.monitor.report.UpdateReporter;
import com.taobao.update.core.BaseModule;
import com.taobao.update.datasource.UpdateCallback;

public class SopatchUpdater extends BaseModule  implements UpdateCallback {

    /**
     * The holder class is loaded only on the first getInstance call, so class initialization
     * creates the instance lazily and once.
     */
    private static class InstanceHolder {
        private final static SopatchUpdater INSTANCE = new SopatchUpdater();
    }
    public static SopatchUpdater getInstance(){
        return InstanceHolder.INSTANCE;
    }
    @Override
    public void setListener(UpdateCallback.UpdateResultListener listener) {

    }

    @Override
    public void notifyResult(boolean result, JSONObject json , String errorMsg) {
        // json must be non-null; result and errorMsg are not used.
        UpdateReporter.report(json.toJSONString());
    }

    public String getBizName() {
        return "sopatch";
    }

    public void init(Application application) {

    }
}
