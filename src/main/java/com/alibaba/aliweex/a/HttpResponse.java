/*
 * Response variant: stores the status code, reason phrase and disk-cache flag in the shared data
 * map.
 */
package com.alibaba.aliweex.a;

import java.util.Map;

public class HttpResponse extends HttpMessage {
  public HttpResponse() {
    super();
    // Re-puts the same header list, replacing an identical entry.
    data.put("headers", headers);
  }

  public void setFromDiskCache(boolean fromDiskCache) {
    data.put("fromDiskCache", fromDiskCache);
  }

  @Override
  public Map<String, Object> getData() {
    return data;
  }

  public void setReasonPhrase(String phrase) {
    data.put("reasonPhrase", phrase);
  }

  public void setStatusCode(int code) {
    data.put("statusCode", code);
  }
}
