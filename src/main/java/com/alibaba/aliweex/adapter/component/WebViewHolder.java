/*
 * Holds one final reference to a WXWVWebView and has no behavior of its own.
 */
package com.alibaba.aliweex.adapter.component;

class WebViewHolder {
    final WXWVWebView webView;

    WebViewHolder(WXWVWebView webView) {
        this.webView = webView;
    }
}
