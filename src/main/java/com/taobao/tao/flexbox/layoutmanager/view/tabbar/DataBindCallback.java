/*
 * Completes a TabBarController render. It stores the resolver and records the "list" child as
 * either a list resolver or a recycle resolver, along with its pull-to-refresh feature. It then
 * hands the root view to the page callback and chooses what to bind. A pending response is bound
 * through bindJsonData or handleResponse, unless the cache is enabled and holds a non-empty entry.
 * Cached JSON, read either in that case or when nothing is pending, is bound after its
 * pagination.hasMore is copied onto the controller.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.container.CameraController;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.ListViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.RecycleViewResolver;

/**
 * 布局解析完成后的回调，查找列表并绑定数据。
 */
class DataBindCallback implements LayoutManager.ViewResolverCallback {
    final TabBarController tabBarController;

    DataBindCallback(TabBarController tabBarController) {
        this.tabBarController = tabBarController;
    }

    @Override
    public void onResolved(ViewResolver viewResolver) {
        tabBarController.viewResolver = (BaseViewResolver)viewResolver;
        if (tabBarController.viewResolver == null) {
            return;
        }
        tabBarController.viewResolver.setTag(tabBarController);

        // The type of the "list" child decides which of the two resolver fields is set. A missing
        // child or any other type leaves both unchanged.
        ViewResolver listResolver = tabBarController.viewResolver.findViewResolverById("list");
        if (listResolver instanceof ListViewResolver) {
            tabBarController.listViewResolver = (ListViewResolver)listResolver;
            tabBarController.pullToRefreshFeature = tabBarController.listViewResolver.getPullToRefreshFeature();
        } else if (listResolver instanceof RecycleViewResolver) {
            tabBarController.recycleViewResolver = (RecycleViewResolver)listResolver;
            tabBarController.recyclePullToRefreshFeature = tabBarController.recycleViewResolver.getPullToRefreshFeature();
        }

        if (tabBarController.callback != null) {
            // The view is handed over before any data is bound.
            tabBarController.callback.onViewReady(tabBarController.viewResolver.getView());
        }

        JSONObject jsonData = null;
        if (tabBarController.pendingLoad) {
            // Cleared before branching, so a later resolve does not process the same response
            // again.
            tabBarController.pendingLoad = false;

            if (tabBarController.dataOnlyResponse) {
                // dataOnlyResponse: the stored body is parsed and only its "data" object goes to
                // bindJsonData, skipping the cache and pagination.
                jsonData = JSON.parseObject(new String(tabBarController.response.getBytedata()));
                jsonData = jsonData.getJSONObject("data");
                tabBarController.bindJsonData(jsonData);
                return;
            } else if (!tabBarController.useCache) {
                tabBarController.handleResponse(tabBarController.response);
                return;
            }
            // The key joins the prefix, the pageId and "data" with colons. For example, prefix
            // "tab" and pageId "7" give "tab:7:data".
            String cacheData = (String)CameraController.getString(
                tabBarController.cachePrefix + ":" + tabBarController.pageId + ":" + "data");
            // With no cached entry, the stored response is handled instead.
            if (cacheData == null) {
                tabBarController.handleResponse(tabBarController.response);
                return;
            }
            jsonData = JSON.parseObject(cacheData);
            // An empty cached object is treated as no cache and also falls back to the stored
            // response.
            if (jsonData == null || jsonData.isEmpty()) {
                tabBarController.handleResponse(tabBarController.response);
                return;
            }
            if (jsonData != null) {
                tabBarController.pagination = jsonData.getJSONObject("pagination");
                if (tabBarController.pagination != null) {
                    // getBooleanValue gives false when hasMore is absent.
                    tabBarController.hasMore = tabBarController.pagination.getBooleanValue("hasMore");
                }
            }
        } else if (tabBarController.useCache){
            String cacheData = (String)CameraController.getString(
                tabBarController.cachePrefix + ":" + tabBarController.pageId + ":" + "data");
            if (cacheData == null) {
                return;
            }
            jsonData = JSON.parseObject(cacheData);
            if (jsonData != null) {
                tabBarController.pagination = jsonData.getJSONObject("pagination");
                if (tabBarController.pagination != null) {
                    tabBarController.hasMore = tabBarController.pagination.getBooleanValue("hasMore");
                }
            }
        } else {
            return;
        }

        // Both paths that reach here bind the cached object: prepareBinding runs, then the node
        // height and data are set, then finishBinding runs.
        tabBarController.prepareBinding();
        tabBarController.viewResolver.setNodeHeight(tabBarController.nodeHeight);
        tabBarController.viewResolver.bindData(jsonData);
        tabBarController.finishBinding();
    }
}
