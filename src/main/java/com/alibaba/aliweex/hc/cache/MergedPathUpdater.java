/*
 * End step that copies the comma-separated path list gathered in a shared StringBuffer into the
 * package entry's manifest url once the resolving flow finishes.
 */
package com.alibaba.aliweex.hc.cache;

import com.alibaba.aliweex.plugin.WorkFlow;

class MergedPathUpdater extends WorkFlow.EndAction<WorkFlow.Work<Package.Info>> {
    /**
     * 这是用来合并后的地址
     */
    final PackageFlowStarter starter;
    final StringBuffer buffer;
    final Package.PackageEntry packageTask;

    MergedPathUpdater(PackageFlowStarter starter,
                      StringBuffer localBuffer,
                      Package.PackageEntry packageTask) {
        this.starter = starter;
        this.buffer = localBuffer;
        this.packageTask = packageTask;
    }

    @Override
    public void end(WorkFlow.Work<Package.Info> result) {
        updateMergedPath(result);
    }

    /**
     * The buffer is read only at the end, after the earlier steps have appended to it, and one
     * trailing comma is dropped, e.g. a buffer ending in "b.js," yields a url ending in "b.js";
     * the work argument is not read.
     */
    public void updateMergedPath(WorkFlow.Work<Package.Info> work) {
        String url = buffer.toString();
        if (url.endsWith(",")) {
            url = url.substring(0, url.length() - 1);
        }

        packageTask.manifest.url = url;
    }
}
