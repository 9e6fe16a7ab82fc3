/*
 * Listens once for the "cmd" result from DataSource2 and remembers whether any command asks for a
 * reset, then kills its own process on a later onReset call. Construction registers the callback,
 * notifyResult unregisters it before scanning, and accept always returns false.
 */
package com.taobao.update.reset;

import android.os.Process;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.update.core.BaseModule;
import com.taobao.update.datasource.DataSource2;
import com.taobao.update.datasource.UpdateCallback;

/**
 * 重启的实现
 */
public class ResetHandler extends BaseModule implements UpdateCallback {

    /**
     * 是否需要重启
     */
    private boolean resetPending = false;

    public ResetHandler() {
        super();
        DataSource2.getInstance().registerCallback("cmd", this);
    }

    @Override
    public void setListener(UpdateCallback.UpdateResultListener listener) {

    }

    @Override
    public void notifyResult(boolean success, JSONObject cmdResult, String sign) {

        DataSource2.getInstance().unregisterCallback("cmd");

        try {
            JSONArray array = cmdResult.getJSONArray("cmds");
            for (Object obj : array) {
                JSONObject runnable = (JSONObject) obj;
                // containsValue checks values only, so {"type":"reset"} matches but a key named
                // reset does not; the first match ends the scan.
                if (runnable.containsValue("reset")) {
                    resetPending = true;
                    break;
                }
            }
        } catch (Exception e) {
            // A null result, a missing cmds array or a non-object element throws here and is only
            // printed, leaving the flag unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public boolean accept(JSONObject cmdResult, boolean success, String sign) {
        return false;
    }

    private void killProcessIfPending(){
        if (resetPending) {
            resetPending = false;
            Process.killProcess(Process.myPid());
        }

    }


    @Override
    public void onReset() {
        killProcessIfPending();
    }
}
