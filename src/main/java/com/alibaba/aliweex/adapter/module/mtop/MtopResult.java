/*
 * Collects the outcome of one request: a success flag, a return code, a JSON payload, and the
 * success and error callbacks given at construction. The payload is either built key by key with
 * the put methods or replaced whole with setData, and every part is read back through getters.
 */
package com.alibaba.aliweex.adapter.module.mtop;

import com.taobao.weex.bridge.JSCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MtopResult {
  private boolean success = false;
  private JSONObject result = new JSONObject();
  private String retCode;
  private String rawResult = null;
  private JSCallback successCallback, errorCallback;

  public String resultMessage;

  public MtopResult(JSCallback successCallback, JSCallback errorCallback) {
    this.successCallback = successCallback;
    this.errorCallback = errorCallback;
  }

  /**
   * A null key or value is skipped without error, and a JSONException is printed rather than
   * thrown, so callers never see a failed put.
   */
  public void putArray(String key, JSONArray value) {
    if (key != null && value != null) {
      try {
        this.result.put(key, value);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public String getRetCode() {
    return retCode;
  }

  public boolean isSuccess() {
    return success;
  }

  public JSCallback getSuccessCallback() {
    return successCallback;
  }

  public JSCallback getErrorCallback() {
    return errorCallback;
  }

  public JSONObject getData() {
    return result;
  }

  public void putString(String key, String value) {
    if (key != null && value != null) {
      try {
        this.result.put(key, value);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * A null argument keeps the current payload and any entries already put. A non-null one replaces
   * the payload and drops those entries.
   */
  public void setData(JSONObject obj) {
    if (obj != null) {
      result = obj;
    }
  }

  public void setRetCode(String code) {
    this.retCode = code;
  }

  public void setSuccess(boolean value) {
    success = value;
  }

  /**
   * Returns rawResult when it is non-null, otherwise the payload's JSON text.
   */
  @Override
  public String toString() {
    if (rawResult != null) {
      return rawResult;
    }
    return result.toString();
  }

}
