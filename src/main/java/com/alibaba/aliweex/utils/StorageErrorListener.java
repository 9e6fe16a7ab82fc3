/*
 * Turns a storage adapter result into an error response. It parses the result's data entry as a
 * JSON object and marks it with status -1 and a millisecond timestamp. It then adds an errorExt
 * object holding the error message and the current network type, and hands the serialized JSON to
 * StorageResultUtils.notifyResult with the stored instance and key.
 */
package com.alibaba.aliweex.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.aliweex.adapter.module.net.NetworkStateHelper;
import com.alibaba.aliweex.adapter.module.net.NetworkStateInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;

import java.util.Map;

final class StorageErrorListener implements IWXStorageAdapter.OnResultReceivedListener {
  final String errorMsg;
  final WXSDKInstance instance;
  final String key;

  StorageErrorListener(String errorMsg, WXSDKInstance instance, String key) {
    this.errorMsg = errorMsg;
    this.instance = instance;
    this.key = key;
  }

  @Override
  @SuppressLint({"WrongConstant"})
  public void onReceived(Map<String, Object> paramMap) {
    JSONObject result;
    try {
      // A missing data entry, text that is not JSON, or JSON that is not an object all throw here
      // and fall back to an empty object.
      result = (JSONObject) JSON.parse(paramMap.get("data").toString());
    } catch (Exception e) {
      result = new JSONObject();
    }
    if (result == null) {
      result = new JSONObject();
    }
    result.put("status", Integer.valueOf(-1));
    result.put("t", String.valueOf(System.currentTimeMillis()));
    JSONObject errorExt = new JSONObject();
    // A null or empty message is replaced by the fixed placeholder text.
    errorExt.put("info", TextUtils.isEmpty(this.errorMsg) ? "UNKOWN" : this.errorMsg);
    NetworkStateInfo networkInfo;
    String networkType;
    // The network type stays empty when there is no instance or the helper reports no state.
    if (this.instance != null
        && (networkInfo = NetworkStateHelper.getNetworkStateInfo(this.instance.getContext())) != null) {
      networkType = networkInfo.getNetworkType();
    } else {
      networkType = "";
    }
    errorExt.put("network", networkType);
    result.put("errorExt", errorExt);
    StorageResultUtils.notifyResult(this.instance, this.key, JSON.toJSONString(result));
  }
}
