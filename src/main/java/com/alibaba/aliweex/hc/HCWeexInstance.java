/*
 * A Weex instance that, on each render by url, may prepare the CacheManager for the page and
 * merges the cached extra parameters into the render options. It keeps a map from refs to WXWVWeb
 * views, which callers fill with putWebView and read with getWebView. Extra parameters and the
 * whitelist are read once, at construction, and reused for every render and nested instance.
 */
package com.alibaba.aliweex.hc;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliweex.BaseWeexInstance;
import com.alibaba.aliweex.adapter.component.WXWVWeb;
import com.alibaba.aliweex.hc.cache.CacheManager;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public class HCWeexInstance extends BaseWeexInstance {

    private Map<String, WXWVWeb> webViews;
    private HashMap<String, Object> extraParams;
    private String[] whitelist;

    public HCWeexInstance(Context context, String url) {
        super(context, url);
        webViews = new HashMap<>();
        CacheManager cacheManager = CacheManager.getInstance();
        // The false argument is passed on to CacheManager for both the extra parameters and the
        // whitelist lookup.
        extraParams = cacheManager.getExtraParams(false);
        whitelist = cacheManager.getWhitelist(false);
    }

    /** In debuggable builds a "mock_url" query parameter replaces the page url. */
    private void applyMockUrl(String url){
        // Only urls that CacheManager judges cacheable, given the extra parameters and the
        // whitelist, get a prepare call.
        if(CacheManager.getInstance().isCacheable(extraParams, whitelist, url)) {

            String newUrl = url;

            if(WXEnvironment.isApkDebugable()){
                final Uri uri = Uri.parse(url);
                final String mockUrl = uri.getQueryParameter("mock_url");
                if(!TextUtils.isEmpty(mockUrl)){
                   newUrl = mockUrl;
                }
            }

            CacheManager.getInstance().prepare(getContext(),
                    getInstanceId(),
                    newUrl);
        }
    }

    private Map<String, Object> mergeParams(Map<String, Object> params) {
        if (extraParams != null) {
            // A null options map is replaced so the extras still reach the render; the extras are
            // copied into the caller's map and overwrite any keys they share with it.
            if (params == null)
                params = new HashMap<>();
            params.putAll(extraParams);
        }
        return params;
    }

    public void putWebView(String ref, WXWVWeb webView) {
        webViews.put(ref, webView);

    }

    public WXWVWeb getWebView(String reference) {
        return this.webViews.get(reference);
    }

    @Override
    protected WXSDKInstance newNestedInstance() {
        // Nested instances start from the parent's url and share its instance config.
        HCWeexInstance instance = new HCWeexInstance(getContext(), instanceUrl);
        instance.setInstanceConfig(getInstanceConfig());
        return instance;
    }

    @Override
    public void renderByUrl(String template, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        // Cache preparation comes before the render so that it is already keyed to this instance
        // id when loading begins.
        applyMockUrl(url);
        super.renderByUrl(template, url, mergeParams(options), jsonInitData, flag);
    }
}
