/*
 * A workflow condition that is true when the preceding output is a null package list.
 */
package com.alibaba.aliweex.hc.cache;

import com.alibaba.aliweex.plugin.WorkFlow;

import java.util.ArrayList;

class EmptyPackageListCheck extends WorkFlow.Condition {
    final PackageRequester loader;

    EmptyPackageListCheck(PackageRequester loader) {
        this.loader = loader;
    }

    @Override
    protected boolean check(Object output) {
        return isListNull((ArrayList<Package.PackageEntry>) output);
    }

    protected boolean isListNull(ArrayList<Package.PackageEntry> packages) {
        // An empty list is not null, so it yields false.
        return packages == null;
    }
}
