/*
 * Handles cancellation of the page-loading work. It logs an error, reports the page name with code
 * -111113 through the given PerfMonitor, and then fails the page-load callback so the caller still
 * gets an outcome.
 */
package com.alibaba.aliweex.hc.cache;

import com.alibaba.aliweex.plugin.WorkFlow;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.utils.WXLogUtils;

class PageLoadCancelListener implements WorkFlow.Work.CancelListener {
    final PackageRequester loader;
    final String pageName;
    final PerfMonitor stats;
    final PackageRequester.PageLoadCallback callback;

    PageLoadCancelListener(PackageRequester loader, String pageName, PerfMonitor stats,
                           PackageRequester.PageLoadCallback callback) {
        this.loader = loader;
        this.pageName = pageName;
        this.stats = stats;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        WXLogUtils.e("Page_Cache", "page loader canceled");
        JSONObject params = new JSONObject();
        // The report payload is a JSON string that holds only the page name.
        params.put("pageName", this.pageName);
        this.stats.report(params.toJSONString(), "-111113", "cache process canceled");
        this.callback.onFailure();
    }
}
