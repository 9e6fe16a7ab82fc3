// Stand-in for outside code: the web container's JS bridge plugin base, written from its callers.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

/**
 * A native object pages call through the JS bridge. The bridge makes one per web view,
 * initializes it with the view's context and hands each call to execute.
 */
public abstract class WVApiPlugin {
    protected Context mContext;
    protected IWVWebView mWebView;

    public void initialize(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /** Handles one call; false when the action is not known, which fails the call. */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    public void onDestroy() {
    }
}
