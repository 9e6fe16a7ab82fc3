/*
 * Turns scroll callbacks from the web view into Weex onscroll events on the view's component,
 * sending the new x as l and y as t.
 */
package com.alibaba.aliweex.adapter.component;

import java.util.HashMap;
import java.util.Map;

class WebScrollListener implements WXWVWebView.AliWVUCWebView.OnWebScrollListener {

    final WXWVWebView webView;

    WebScrollListener(WXWVWebView webView) {
        this.webView = webView;
    }


    @Override
    public void onScroll(int x, int y, int oldX, int oldY) {
        // Scrolls that arrive before the instance and component are set are dropped.
        if (webView.mInstance == null || webView.mComponent == null) {
            return;
        }
        // Params are built and the event fired only when the component registered onscroll.
        if (webView.mComponent.getEvents().contains("onscroll")) {
            Map<String, Object> params = new HashMap<>();
            params.put("l", x);
            params.put("t", y);
            webView.mInstance.fireEvent(webView.mComponent.getRef(), "onscroll", params, null);
        }
    }

}
