/*
 * Ends a workflow whose result carries a String; it holds a PackageRepository but its end step
 * uses neither.
 */
package com.alibaba.aliweex.hc.cache;

import com.alibaba.aliweex.plugin.WorkFlow;

class RepositoryCallback extends WorkFlow.EndAction<WorkFlow.Result<String>> {
    final PackageRepository repository;

    RepositoryCallback(PackageRepository repository) {
        this.repository = repository;
    }

    // Nothing to do when the flow ends.
    @Override
    public void end(WorkFlow.Result<String> result) {
    }
}
