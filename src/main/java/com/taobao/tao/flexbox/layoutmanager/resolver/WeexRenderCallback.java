/*
 * Renders a Weex instance from fetched template text, and renders by url instead when fetching
 * fails or the text is empty. Every path passes the LayoutManager name, the same options and
 * render key, and APPEND_ASYNC.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.common.TextFetcher;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

class WeexRenderCallback implements TextFetcher.TextCallback {
    final WeexResolver.WeexUrlBinder binder;
    final Map options;
    final String url;
    final String renderKey;
    final WXSDKInstance instance;

    WeexRenderCallback(WeexResolver.WeexUrlBinder binder, WXSDKInstance instance, String url, Map options, String renderKey) {
        this.binder = binder;
        this.instance = instance;
        this.url = url;
        this.options = options;
        this.renderKey = renderKey;
    }

    @Override
    public void onFailure() {
        // On failure, the instance loads the page from the url itself.
        instance.renderByUrl("LayoutManager", url, options, renderKey, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onText(String text) {
        // Null and empty text are both treated as empty here, so either one leads to rendering by
        // url.
        if (TextUtils.isEmpty(text)){
            instance.renderByUrl("LayoutManager", url, options, renderKey, WXRenderStrategy.APPEND_ASYNC);
            return;
        }
        instance.render("LayoutManager", text, options, renderKey, WXRenderStrategy.APPEND_ASYNC);
    }
}
