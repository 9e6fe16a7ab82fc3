// Stand-in for outside code: the outside web engine's API, here on android.webkit, written from its callers.
package com.uc.webview.export;

/** Answer to a certificate error: go on or stop. */
public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        handler.proceed();
    }

    public void cancel() {
        handler.cancel();
    }
}
