// Stand-in for outside code: the web container's chrome client, written from its callers.
package android.taobao.windvane.extra.uc;

import android.content.Context;

/** Chrome client of a WVUCWebView; mWebView is the view it serves. */
public class WVUCWebChromeClient extends com.uc.webview.export.WebChromeClient {
    protected Context mContext;
    public WVUCWebView mWebView;

    public WVUCWebChromeClient() {
    }

    public WVUCWebChromeClient(Context context) {
        mContext = context;
    }
}
