/*
 * End step that receives a package entry and starts a nested flow in which a PackageResolver works
 * through the entry's infos, then a MergedPathUpdater writes the merged path into the entry's
 * manifest url.
 */
package com.alibaba.aliweex.hc.cache;

import com.alibaba.aliweex.plugin.WorkFlow;

class PackageFlowStarter extends WorkFlow.EndAction<Package.PackageEntry> {
    /**
     * Receive the todo and Act.
     */
    final PackageRepository repository;

    PackageFlowStarter(PackageRepository repository) {
        this.repository = repository;
    }

    @Override
    public void end(Package.PackageEntry result) {
        startPackageFlow(result);
    }

    public void startPackageFlow(Package.PackageEntry packageTask) {
        String name = packageTask.packageName;

        // The buffer starts as the package name plus "??", e.g. "lib??", and the same instance
        // goes to both steps, so the updater sees whatever the resolver appended before the end
        // step runs.
        StringBuffer localBuffer = new StringBuffer();
        localBuffer.append(name);
        localBuffer.append("??");

        WorkFlow.Flows.make().next(new PackageResolver(this, packageTask.infos, packageTask, localBuffer))
                .onEnd(new MergedPathUpdater(this, localBuffer, packageTask))
                .start();
    }
}
