/*
 * Weex module exposing a require method to JavaScript, which passes a page name and its package
 * list to PackageRequester with callbacks wrapped for native use.
 */
package com.alibaba.aliweex.hc.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXAsyncRequireModule extends WXModule {

    @JSMethod
    public void require(JSONObject options, JSCallback callback, JSCallback error) {
        String pageName = options.getString("pageName");
        JSONArray packages = options.getJSONArray("packages");
        // When pageName is empty or the packages array is missing or empty, nothing is requested
        // and neither callback is called.
        if (!(TextUtils.isEmpty(pageName) || packages == null || packages.size() <= 0)) {
            // The whole options object, not just the two fields checked, is forwarded as a JSON
            // string.
            PackageRequester.getInstance().requirePackages(pageName, options.toJSONString(), new JsCallbackAdapter(this, callback, error));
        }
    }

}
