/*
 * Builds a page from a URI. The constructor resolves the page id, parses the query into a map with
 * a nested "params" map, merges caller-supplied params into it, and only then calls the subclass
 * hook setup(). nodeHeight is cached here and pushed to viewResolver when it is set or on
 * relayout. viewResolver is not assigned in this class and stays null until set elsewhere, so the
 * height methods skip it while null. PageCallback reports loading, data and view readiness back to
 * the caller.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;

import java.util.HashMap;

public abstract class BaseUriPage {
    protected Context context;
    protected String url;
    protected String pageId;
    protected String pageName;
    protected HashMap queryParams;
    protected JSONObject data;
    protected BaseViewResolver viewResolver;
    protected PageCallback callback;
    protected boolean gradient = false;
    protected int nodeHeight;

    public BaseUriPage(Context context, Uri uri, HashMap params, PageCallback callback) {
        this.context = context;
        this.callback = callback;
        url = uri.toString();
        // pageId must be resolved before parseQuery runs, because parseQuery writes it into the
        // map through putPageId.
        pageId = resolvePageId(uri);
        queryParams = parseQuery(uri);
        // The query's params are copied into the caller's map, so the query value wins on a
        // duplicate key. The caller's map is changed in place and then replaces "params". With no
        // query the map is empty, and "params" is just the caller's map.
        if (params != null) {
            HashMap queryValues = (HashMap) queryParams.get("params");
            if (queryValues != null) {
                params.putAll(queryValues);
            }
            queryParams.put("params", params);
        }
        // setup() runs from inside this constructor, so field initializers and constructor code of
        // a subclass have not run yet when it is called.
        setup();
    }

    /**
     * Splits the query on '&' and then '='; a pair whose split gives fewer than two parts is
     * skipped. The keys pageId, cspId and env stay at the top level, and every other key goes into
     * "params". For example "a=1&env=pre" becomes {env=pre, params={a=1}, pageId=<resolved id>}. A
     * query pageId is overwritten by the resolved one. A null query returns an empty map with no
     * "params" or "pageId".
     */
    private HashMap parseQuery(Uri uri) {
        String query = uri.getQuery();
        HashMap<String, Object> params = new HashMap<>();
        if (query != null) {
            String[] parts = LayoutUtils.split(query, '&');
            HashMap<String, Object> paramMap = null;
            for (String part : parts) {
                String[] kv = LayoutUtils.split(part, '=');
                if (kv != null && kv.length > 1) {
                    if (kv[0].equals("pageId") || kv[0].equals("cspId")
                            || kv[0].equals("env")) {
                        params.put(kv[0], kv[1]);
                    } else {
                        if (paramMap == null) {
                            paramMap = new HashMap<>();
                            params.put("params", paramMap);
                        }
                        paramMap.put(kv[0], kv[1]);
                    }
                    // Called for every kept pair, including the top-level keys, in query order.
                    onParam(kv[0], kv[1]);
                }
            }
            if (paramMap == null) {
                params.put("params", new HashMap());
            }
            putPageId(params, pageId);
        }
        return params;
    }

    public boolean isGradient() {
        return gradient;
    }

    protected abstract void setup();

    public BaseViewResolver getViewResolver() {
        return viewResolver;
    }

    public String getBizVersion() {
        // Reads "bizVersion" from the "ocean" config namespace and returns "7" when it is absent.
        String version = OrangeConfig.getInstance().getConfig("ocean", "bizVersion", "7");
        return version;
    }

    protected void putPageId(HashMap params, String pageId) {
        if (params != null) {
            params.put("pageId", pageId);
        }
    }

    protected void onParam(String key, String value) {

    }

    /**
     * Only the name is used; the data argument plays no part in the result.
     */
    public LayoutManager createLayoutManager(String name, String data) {
        return LayoutManager.parse(name);
    }

    public void setNodeHeight(int nodeHeight) {
        // An unchanged height returns without touching the resolver.
        if (this.nodeHeight != nodeHeight) {
            this.nodeHeight = nodeHeight;
            if (viewResolver != null) {
                viewResolver.setNodeHeight(nodeHeight);
            }
        }
    }

    public void relayout() {
        if (viewResolver != null) {
            // Pushes the cached height again even if it has not changed, so the resolver relays
            // out with the current value.
            viewResolver.setNodeHeight(nodeHeight);
            viewResolver.relayout();
        }
    }

    protected String resolvePageId(Uri uri) {
        // Takes the last path segment up to its first '.', so ".../node.html" gives "node". That
        // value selects the configured node page id, with a default of "35901". Any other name
        // falls back to the pageId query parameter, which may be null.
        String pid = LayoutUtils.split(uri.getLastPathSegment(), '.')[0];
        if (pid.equals("node")) {
            pid = OrangeConfig.getInstance().getConfig("ocean", "node_pageId", "35901");
        } else {
            pid = uri.getQueryParameter("pageId");
        }
        return pid;
    }

    public interface PageCallback {
        void onLoaded(boolean success);

        void onDataReady(JSONObject data);

        void onViewReady(View view);

    }
}
