// Stand-in for outside code: the web container's page event sender (older short name), written from its callers.
package android.taobao.windvane.g;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

/** Sends a named event with JSON data to the page in a web view. */
public class a {
    public static void c(IWVWebView webView, String eventName, String data) {
        WVCallBackContext.fireEvent(webView, eventName, data);
    }
}
