// Stand-in for outside code: the outside web engine's API, here on android.webkit, written from its callers.
package com.uc.webview.export;

/** Answer to a page dialog. */
public class JsResult {
    private final android.webkit.JsResult result;

    JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
