// Stand-in for outside code: the short-named form of WVCallBackContext that some callers use, written from its callers.
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

/** WVCallBackContext under its short name, with the short method names its callers use. */
public class h extends WVCallBackContext {

    public h(IWVWebView webview) {
        super(webview);
    }

    public h(IWVWebView webview, String token, String objectName, String methodName) {
        super(webview, token, objectName, methodName);
    }

    /** The same call as the given context, seen under the short name. */
    public static h of(WVCallBackContext context) {
        if (context instanceof h) {
            return (h) context;
        }
        return new h(context.getWebview(), context.getToken(), context.getObjectName(), context.getMethodName());
    }

    /** success(result). */
    public void a(v result) {
        success(result);
    }

    /** error(result). */
    public void b(v result) {
        error(result);
    }

    /** success(json). */
    public void aL(String json) {
        success(json);
    }

    /** error(json). */
    public void aH(String json) {
        error(json);
    }

    /** error(). */
    public void dC() {
        error();
    }

    /** getWebview(). */
    public IWVWebView dB() {
        return getWebview();
    }
}
