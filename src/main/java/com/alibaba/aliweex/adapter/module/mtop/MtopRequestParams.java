/*
 * Mutable holder for one request's settings. Plain options are public fields set directly, while
 * query parameters and headers are added one by one into maps through the add methods.
 */
package com.alibaba.aliweex.adapter.module.mtop;

import java.util.HashMap;
import java.util.Map;

public class MtopRequestParams {

  public String type;
  public String ttid;

  public String data;

  public String postData;
  public boolean useHttps;
  public boolean needAuth;
  public long timeoutMillis;
  /**
   * Defaults to -1 rather than 0.
   */
  public int wuaFlag = -1;

  private Map<String, String> params = new HashMap<>();
  /**
   * Stays null until the first addHeader call, so getHeaders returns null when no header was
   * added.
   */
  private Map<String, String> headers = null;

  public void addHeader(String key, String value) {
    if (this.headers == null) {
      this.headers = new HashMap<>();
    }

    this.headers.put(key, value);
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  public Map<String, String> getParams() {
    return params;
  }

  /**
   * A repeated key replaces the earlier value.
   */
  public void addParam(String key, String value) {
    params.put(key, value);
  }

  public String api;
  public String v;
}
