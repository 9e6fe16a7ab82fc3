/*
 * Drives a tab page whose layout name comes from a server config. setup sends the config request,
 * and MtopListener stores the returned data and layout name before calling fetchLayout.
 * fetchLayout renders available text at once, or loads it through JsBundleLoader.
 * CspResolverListener then hands the rendered view to the page callback. A failure at any step
 * delivers an error view instead, and its retry restarts at either the config step or the layout
 * step. The useCspId flag, set by resolvePageId, chooses the id key, the API name and where
 * bizVersion is read from.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.card.LayoutUtils;
import com.taobao.android.layoutmanager.container.DelayedTaskRunner;
import com.taobao.android.layoutmanager.container.MtopContainerResponse;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.flexbox.layoutmanager.ErrorViewFactory;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.ac.JsBundleLoader;
import com.taobao.uikit.extend.component.TBErrorView;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopResponse;

public class CspTabBar extends BaseUriPage {
    /**
     * Render options passed to renderAsync. They are filled by addOptions and by the config
     * response.
     */
    JSONObject options = new JSONObject();
    private boolean useCspId;

    public CspTabBar(Context context, Uri parsedUrl, HashMap query, PageCallback callback) {
        super(context, parsedUrl, query, callback);
    }

    final void fetchLayout() {
        // If the text returned for pageName is non-empty, it is rendered at once. Otherwise it is
        // loaded asynchronously, and CspLoadCallback either renders it or shows the error view.
        String layout = android.taobao.windvane.packageapp.zipapp.utils.c.be(pageName);
        if (TextUtils.isEmpty(layout)) {
            JsBundleLoader.getInstance().loadText(pageName, new CspLoadCallback(this));
        } else {
            renderLayout(layout, pageName);
        }
    }

    final void requestConfig() {
        // The "params" entry must be a HashMap or null, or this cast throws.
        HashMap params = (HashMap)queryParams.get("params");
        // Only the copy gets "params" as a JSON string, so queryParams keeps its map. For example,
        // params {a=1} is sent as {"a":1}.
        HashMap query = new HashMap(queryParams);
        query.put("params", JSON.toJSONString(params));
        if (useCspId) {
            // Only cspId pages set API_NAME here; pageId pages send the query's own entries
            // unchanged.
            query.put("API_NAME", "mtop.fortress.csp.aggregate");
        }
        DelayedTaskRunner.request(query, new MtopListener(this), MtopContainerResponse.class, false, true);
    }

    final void renderLayout(String jsfm, String pageName) {
        LayoutManager layoutManager = createLayoutManager(jsfm, pageName);
        // A null manager ends the flow here, with neither a page view nor an error view.
        if (layoutManager == null) {
            return;
        }
        // data is the "data" object stored by MtopListener from the config response.
        layoutManager.renderAsync(context, data, nodeHeight, options, new CspResolverListener(this));
    }

    final void showError(MtopResponse errorResponse) {
        // Without a pageName there is no layout to fetch, so retry requests the config again. With
        // a pageName, retry fetches only the layout.
        boolean animated = (pageName == null) ? true : false;
        TBErrorView errorView = ErrorViewFactory.createErrorView(context);
        // Config failures pass the response to supply the error details and title; layout failures
        // pass null and get a plain error view.
        if (errorResponse != null) {
            errorView.setError(LayoutUtils.toComponentResult(errorResponse));
            errorView.setTitle(errorResponse.getRetMsg());
        }

        errorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "重新加载", new CspRetryClickListener(this, animated));
        if (callback != null) {
            callback.onViewReady(errorView);
        }
    }

    @Override
    protected void setup() {
        requestConfig();
    }

    @Override
    public String getBizVersion() {
        if (useCspId) {
            // cspId pages read bizVersion from the "buyershow" config namespace, defaulting to
            // "0".
            return OrangeConfig.getInstance().getConfig("buyershow", "bizVersion", "0");
        } else {
            return super.getBizVersion();
        }
    }

    @Override
    protected void putPageId(HashMap params, String id) {
        if (params != null) {
            // The id is stored under the same key that resolvePageId read it from.
            params.put((useCspId) ? "cspId" : "pageId", id);
        }
    }

    public void addOptions(JSONObject options) {
        // Later put calls win on the same key. MtopListener merges config, url and query after a
        // response, so those override matching entries added here earlier.
        this.options.putAll(options);
    }

    @Override
    public String resolvePageId(Uri uri) {
        // cspId is preferred. For example, ?cspId=12&pageId=34 returns 12 with useCspId true, and
        // ?pageId=34 returns 34 with it false. With neither parameter, the result is null and the
        // flag is false.
        String pageId = uri.getQueryParameter("cspId");
        useCspId = true;
        if (TextUtils.isEmpty(pageId)) {
            useCspId = false;
            pageId = uri.getQueryParameter("pageId");
        }
        return pageId;
    }
}
