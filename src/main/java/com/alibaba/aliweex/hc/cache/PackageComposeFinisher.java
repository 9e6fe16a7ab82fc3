/*
 * The final workflow step assembles the resolved package entries into one string with the
 * composer, reports that string to the page-load callback, and then records usage of those
 * packages in the package store. It keeps two timings: the compose call alone is only logged,
 * while the total since startTime goes to PerfMonitor.
 */
package com.alibaba.aliweex.hc.cache;

import com.alibaba.aliweex.plugin.WorkFlow;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;

class PackageComposeFinisher extends WorkFlow.EndAction {
    final PackageRequester loader;
    final PackageRequester.PackageComposer composer;
    final long startTime;
    final PackageRequester.PageLoadCallback callback;

    PackageComposeFinisher(PackageRequester loader, PackageRequester.PackageComposer composer,
                           long startTime, PackageRequester.PageLoadCallback callback) {
        this.loader = loader;
        this.composer = composer;
        this.startTime = startTime;
        this.callback = callback;
    }

    public void onPackagesComposed(final ArrayList<Package.PackageEntry> packages) {
        final long beginTime = System.currentTimeMillis();
        final String outcome = this.composer.compose(packages);
        WXLogUtils.i("Page_Cache", "assemble packages time:" + (System.currentTimeMillis() - beginTime));
        WXLogUtils.i("Page_Cache", "compose packages finished");
        // startTime is set by whoever built this step, so the figure covers everything since then;
        // for example, a start at 5000 ms and an end at 5800 ms stores 800.
        PerfMonitor.getInstance().composeTime = System.currentTimeMillis() - startTime;
        this.callback.onSuccess(outcome);
        // Usage is recorded after onSuccess returns, so an exception thrown by the callback skips
        // it.
        PackageStore.getInstance().recordUsage(packages);
    }

    @Override
    public void end(Object output) {
        this.onPackagesComposed((ArrayList<Package.PackageEntry>) output);
    }
}
