/*
 * Gathers one HTTP message's details into a single string-keyed map. The map holds the header list
 * object itself under "headers", so later addHeader calls show up in getData. Header lookups scan
 * in insertion order and match names case-insensitively, so the first match wins.
 */
package com.alibaba.aliweex.a;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpMessage {
  //记录本次请求的所有数据
  protected Map<String, Object> data;

  protected List<Pair<String, String>> headers;

  public HttpMessage() {
    data = new HashMap<>();
    headers = new ArrayList<>();
    data.put("headers", headers);
  }

  /**
   * Removes only the first '[' and the first ']', e.g. "[gzip]" becomes "gzip"; null stays null.
   */
  private String stripBrackets(String s) {
    if (s != null) {
      s = s.replaceFirst("\\[", "").replaceFirst("\\]", "");
    }
    return s;
  }

  private String nullToLiteral(String s) {
    return s == null ? "NULL" : s;
  }

  /**
   * A null name is stored as the text NULL.
   */
  public void addHeader(String name, String value) {
    headers.add(new Pair<>(nullToLiteral(name), stripBrackets(value)));
  }

  public String contentType() {
    String type = firstHeaderValue("Content-Type");
    return type != null ? type : "text/plain";
  }

  public String firstHeaderValue(String headerName) {
    for (Pair<String, String> header : headers) {
      if (header.first != null && header.first.equalsIgnoreCase(headerName)) {
        return header.second;
      }
    }
    return null;
  }

  public Map<String, Object> getData() {
    return data;
  }

  public String getContentEncoding() {
    return firstHeaderValue("Content-Encoding");

  }

  /**
   * Returns -1 when the header is absent or not an int, e.g. "12kb"; "12" gives 12.
   */
  public int getContentLength() {
    String contentLength = firstHeaderValue("Content-Length");
    if (contentLength != null) {
      try {
        return Integer.parseInt(contentLength);
      } catch (NumberFormatException nfe) {
        return -1;
      }
    } else {
      return -1;
    }
  }

  public void setRequestId(String id) {
    data.put("requestId", id);
  }

  public void setUrl(String url) {
    data.put("url", url);
  }

}
