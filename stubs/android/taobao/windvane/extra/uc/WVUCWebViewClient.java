// Stand-in for outside code: the web container's web view client, written from its callers.
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.graphics.Bitmap;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

/** Client of a WVUCWebView: puts the JS bridge into each page and keeps http(s) in the view. */
public class WVUCWebViewClient extends com.uc.webview.export.WebViewClient {
    protected Context mContext;

    public WVUCWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (view instanceof WVUCWebView) {
            ((WVUCWebView) view).injectBridge();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view instanceof WVUCWebView) {
            ((WVUCWebView) view).injectBridge();
            ((WVUCWebView) view).onPageLoaded();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        return !("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme) || "about".equals(scheme));
    }
}
