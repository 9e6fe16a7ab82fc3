/*
 * Web view client for WXWVWebView that passes page start, finish and error callbacks to the
 * listeners stored on that view, after letting the superclass handle each one. On page finish it
 * also installs a window.postMessage bridge in the page when a message listener is set. URL
 * loading is intercepted: URLs in the view's ignore list or carrying the skip mark load normally.
 * Other URLs go to the log adapter's openUrl when a context is present.
 */
package com.alibaba.aliweex.adapter.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.taobao.windvane.extra.uc.as;

import com.alibaba.aliweex.AdapterManager;
import com.alibaba.aliweex.adapter.LogAdapter;
import com.taobao.weex.utils.WXLogUtils;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;

class WXWVWebViewClient extends as {
    /**
     * The Weex wrapper view, as distinct from the WebView passed into each callback, hence the
     * this.webView qualifiers.
     */
    final WXWVWebView webView;

    WXWVWebViewClient(WXWVWebView webView, Context context) {
        super(context);
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        WXLogUtils.v("tag", "onPageFinished " + url);
        if (this.webView.mOnPageListener != null) {
            this.webView.mOnPageListener.onPageFinish(url, webView.canGoBack(), webView.canGoForward());
        }
        if (this.webView.mOnMessageListener != null) {
            // Replaces window.postMessage in the page. A null message or empty targetOrigin is
            // dropped. Otherwise the JSON-encoded message goes through a prompt() call with a
            // bridge URL when DOWNGRADE_JS_INTERFACE is set, or else through the
            // __WEEX_WEB_VIEW_BRIDGE object.
            this.webView.evaluateJS("javascript:(window.postMessage = function(message, targetOrigin) {" +
                    "if (message == null || !targetOrigin) return;" +
                    (WXWVWebView.DOWNGRADE_JS_INTERFACE ?
                            "prompt('__WEEX_WEB_VIEW_BRIDGE://postMessage?message=' + JSON.stringify(message) + '&targetOrigin=' + targetOrigin)" :
                            "__WEEX_WEB_VIEW_BRIDGE.postMessage(JSON.stringify(message), targetOrigin);") +
                    "})");
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        WXLogUtils.v("tag", "onPageStarted " + url);
        if (this.webView.mOnPageListener != null) {
            this.webView.mOnPageListener.onPageStart(url);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        if (this.webView.mOnErrorListener != null) {
            // Error code and description are not passed on; listeners only get the fixed text
            // "page error".
            this.webView.mOnErrorListener.onError("error", "page error");
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(webView, handler, error);
        if (this.webView.mOnErrorListener != null) {
            this.webView.mOnErrorListener.onError("error", "ssl error");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        // Returning false lets the web view load the URL itself, and true means it was taken here;
        // a null URL loads normally.
        if (null != s) {
            if (null != this.webView.ignoredUrls && this.webView.ignoredUrls.contains(s)) {
                return false;
            } else if (s.contains(WXWVWebView.SKIP_OVERRIDE_MARK)) {
                return false;
            } else {
                boolean shouldOverrideUrl = false;
                // The URL is claimed whenever mContext yields an object, whether or not a log
                // adapter exists to open it; otherwise the web view loads it.
                if (null != mContext.get()) {
                    LogAdapter adapter = AdapterManager.getInstance().getLogAdapter();
                    if (adapter != null) {
                        adapter.openUrl(this.webView.mInstance.getContext(), s);
                    }
                    shouldOverrideUrl = true;
                }
                return shouldOverrideUrl;
            }
        }
        return false;
    }
}
