/*
 * Pairs a RequestHandle with an optional url; the single-argument constructor leaves url null
 * until setUrl is called, and the package-private field also lets this package assign it directly.
 */
package com.taobao.phenix.request.result;

import com.taobao.phenix.display.RequestHandle;

public class BaseTicket {
    protected RequestHandle ticket;
    String url;

    public BaseTicket(RequestHandle ticket) {
        this.ticket = ticket;
    }

    public BaseTicket(String url, RequestHandle ticket) {
        this.url = url;
        this.ticket = ticket;
    }

    public RequestHandle getTicket() {
        return ticket;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
