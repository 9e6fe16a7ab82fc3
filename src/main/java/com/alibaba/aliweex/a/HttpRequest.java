/*
 * Request variant: stores body bytes, method and a friendly name in the shared data map; setUrl
 * writes the same "url" key as its parent.
 */
package com.alibaba.aliweex.a;

public class HttpRequest extends HttpMessage {
  public HttpRequest() {
    super();
  }

  public void setBody(byte[] bodyBytes) {
    data.put("body", bodyBytes);
  }

  public void setFriendlyName(String friendlyName) {
    data.put("friendlyName", friendlyName);
  }

  public void setMethod(String method) {
    data.put("method", method);
  }

  @Override
  public void setUrl(String url) {
    data.put("url", url);
  }
}
