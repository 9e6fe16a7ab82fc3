/*
 * Callback contract that delivers an update result with its JSON payload and its source, plus a
 * listener for success, error or cancel.
 */
package com.taobao.update.datasource;

import com.alibaba.fastjson.JSONObject;

public interface UpdateCallback {

    /**
     * notify the update result
     */
    void notifyResult(boolean patchResult, JSONObject t, String from);

    void setListener(UpdateResultListener listener);

    public interface UpdateResultListener {
        void onSuccess();

        void onError(String errorMsg);

        void onCancel();
    }
}
