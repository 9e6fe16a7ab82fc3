/*
 * Records an HTTP status, a result code and a cache key for a request handle; every field starts
 * at zero or null, and only resultCode can be read back through this class.
 */
package com.taobao.phenix.request.result;

import com.taobao.phenix.display.RequestHandle;

public class HttpTicket extends BaseTicket {
    String cacheKey;
    int httpCode;
    int resultCode;

    public HttpTicket(RequestHandle ticket) {
        super(ticket);
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
