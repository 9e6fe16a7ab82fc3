/*
 * Activity-result handler registered under a name and bound to one key. Results whose key matches
 * go to the web's WXWVWebView and count as handled; other results fall to the base class.
 */
package com.alibaba.aliweex.adapter.component;

import android.content.Intent;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;

class WebActivityResultHandler extends WXSDKInstance.OnActivityResultHandler {
    final WXWVWeb web;
    final String key;

    WebActivityResultHandler(WXWVWeb web, String handlerName, String key) {
        super(handlerName);
        this.web = web;
        this.key = key;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent, String key) {
        if (TextUtils.equals(key, this.key)) {
            // A matching key is reported as handled even when mWebView is not a WXWVWebView, so it
            // never reaches the base handler.
            if (web.mWebView instanceof WXWVWebView) {
                ((WXWVWebView) web.mWebView).onActivityResult(requestCode, resultCode, intent);
            }
            return true;
        } else {
            return super.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
