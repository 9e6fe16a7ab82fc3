/*
 * Walks the file map of a resource config and registers one Package.Info per usable file with the
 * store. Each info's path is the file url with its scheme and query removed, and its code is the
 * value computed from that url. The store is marked changed whenever at least one info is added.
 */
package com.alibaba.aliweex.hc.cache;

import android.net.Uri;
import android.taobao.windvane.packageapp.zipapp.data.AppResConfig;
import android.text.TextUtils;

import com.alibaba.aliweex.plugin.WorkFlow;

import java.util.List;
import java.util.Set;

class ResourceInfoCollector implements WorkFlow.Action<AppResConfig, Void> {
    /**
     * 把资源配置里的文件登记到仓库
     */
    final PackageStore host;

    ResourceInfoCollector(PackageStore host) {
        this.host = host;
    }

    @Override
    public Void call (AppResConfig in ) {
        if (in.mResfileMap != null) {
            for (String key : (Set<String>) (Set) in.mResfileMap.keySet()) {
                AppResConfig.FileInfo finfo = (AppResConfig.FileInfo) in.mResfileMap.get(key);
                // Files with an empty url or a url ending in ".wvc" are skipped, as are files for
                // which the computed value is empty.
                if (TextUtils.isEmpty(finfo.url)
                        || finfo.url.endsWith(".wvc")) {
                    continue;
                }
                String md5 = android.taobao.windvane.packageapp.zipapp.utils.c.be(finfo.url);
                if (TextUtils.isEmpty(md5)) {
                    continue;
                }

                Uri uri = Uri.parse(finfo.url);
                List<String> paths = uri.getPathSegments();

                String pathKey = uri.buildUpon().clearQuery().scheme("").build().toString();

                if (pathKey.startsWith(":")){
                    pathKey = pathKey.substring(1);
                }

                Package.Info info = new Package.Info();
                info.path = pathKey;
                info.code = md5;
                // Name and version come from path segments 1 and 2 only when there are more than
                // three segments, e.g. /x/name/1.0/file.js; otherwise both stay unset.
                if (paths != null && paths.size() > 3) {
                    info.name = paths.get(1);
                    info.version = paths.get(2);
                }
                host.addInfo(info);
                host.changed = true;
            }
        }
        return null;
    }
}
