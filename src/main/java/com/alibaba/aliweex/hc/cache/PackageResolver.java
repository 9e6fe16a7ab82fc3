/*
 * Resolves each package of a batch in turn, trying the repository's cached copy, then findPackage,
 * then loadPackage, and falling back to a network request. Hits record their index in
 * batch.indexes; misses add their relpath to the shared missingPaths buffer and their index to the
 * manifest's pending list.
 */
package com.alibaba.aliweex.hc.cache;

import android.text.TextUtils;

import com.alibaba.aliweex.plugin.WorkFlow;

import java.util.List;

class PackageResolver extends WorkFlow.ListAction<Package.Info, Package.Info> {

    final PackageFlowStarter holder;
    final Package.PackageEntry batch;
    final StringBuffer missingPaths;

    PackageResolver(PackageFlowStarter holder, List<Package.Info> input, Package.PackageEntry batch, StringBuffer missingPaths) {
        super(input);
        this.holder = holder;
        this.batch = batch;
        this.missingPaths = missingPaths;
    }

    @Override
    public Package.Info resolve(int index, Package.Info packageInfo) {
        String path = packageInfo.path;
        String key = packageInfo.getMD5CacheKey();

        Package.Info cachedInfo = holder.repository.getCachedPackage(path, key);
        if (cachedInfo != null) {//取到缓存中的包
            synchronized (holder.repository.mLock) {
                // The cached copy replaces the input entry at the same index, so the batch keeps
                // input order.
                batch.infos.set(index, cachedInfo);
                batch.indexes.add(index);
                return cachedInfo;
            }
        }

        Package.Info info = holder.repository.findPackage(path, packageInfo);
        if (info != null) {

            //count ok one.
            batch.indexes.add(index);
            return info;
        }

        // loadPackage fills packageInfo in place; a non-empty code field counts as loaded.
        holder.repository.loadPackage(packageInfo);

        //先判断包体是不是取到
        if (!TextUtils.isEmpty(packageInfo.code)) {
            //count ok one.
            batch.indexes.add(index);
            return packageInfo;
        }

        WeexCacheMsgPanel.log(String.format("模块需网络请求:%s/%s", packageInfo.name, packageInfo.version));
        synchronized (holder.repository.mLock) {
            // Each path ends with a comma, so two misses give "a,b,".
            String relpath = packageInfo.relpath + ",";
            missingPaths.append(relpath);
            batch.manifest.pendingIndexes.add(index);
            return null;
        }
    }
}
