/*
 * A workflow action that saves the incoming package entries to the package store and then returns
 * null, so no data flows on to any following step.
 */
package com.alibaba.aliweex.hc.cache;

import com.alibaba.aliweex.plugin.WorkFlow;

import java.util.ArrayList;

class PackageStoreStep implements WorkFlow.Action {
    @Override
    public Object call(Object input) {
        return storePackages((ArrayList<Package.PackageEntry>) input);
    }

    public Void storePackages(ArrayList<Package.PackageEntry> entries) {
        PackageStore.getInstance().save(entries);
        return null;
    }
}
