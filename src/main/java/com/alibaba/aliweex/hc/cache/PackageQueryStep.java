/*
 * A workflow action that looks up the requested package entries in the package repository and
 * returns the matches. It writes the lookup time into the given PerfMonitor's queryTime and logs
 * completion to the message panel and the debug log.
 */
package com.alibaba.aliweex.hc.cache;

import com.alibaba.aliweex.plugin.WorkFlow;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;

class PackageQueryStep implements WorkFlow.Action {
    final PackageRequester loader;
    final PerfMonitor stats;

    PackageQueryStep(PackageRequester loader, PerfMonitor stats) {
        this.loader = loader;
        this.stats = stats;
    }

    @Override
    public Object call(Object input) {
        // The input must be the entry list from the preceding step; any other type throws
        // ClassCastException.
        return queryPackages((ArrayList<Package.PackageEntry>) input);
    }

    public ArrayList<Package.PackageEntry> queryPackages(ArrayList<Package.PackageEntry> requests) {
        final long beginTime = System.currentTimeMillis();
        ArrayList<Package.PackageEntry> matches = PackageRepository.getInstance().queryEntries(requests);
        long elapsed = System.currentTimeMillis() - beginTime;
        this.stats.queryTime = elapsed;
        WeexCacheMsgPanel.log("查询模块存储结束");
        WXLogUtils.d("Page_Cache", "request packages end time:" + elapsed);
        return matches;
    }
}
