package com.taobao.umipublish.data.request;

import org.json.JSONObject;

/**
 * The answer of a publish data request: its data, or why it failed.
 */
public interface RequestCallback {
    void onSuccess(JSONObject data);

    void onFail(String errorCode, String errorMsg);
}
