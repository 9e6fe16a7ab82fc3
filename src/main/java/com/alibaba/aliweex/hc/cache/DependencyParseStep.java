/*
 * A workflow action that turns page content into a list of package entries to request. call casts
 * its input to a String, so the step feeding it must output one. Parsing is delegated to the
 * parser, and the time taken is logged.
 */
package com.alibaba.aliweex.hc.cache;

import com.alibaba.aliweex.plugin.WorkFlow;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;

class DependencyParseStep implements WorkFlow.Action {
    final PackageRequester loader;
    final PackageRequester.DependencyParser parser;

    DependencyParseStep(PackageRequester loader, PackageRequester.DependencyParser parser) {
        this.loader = loader;
        this.parser = parser;
    }

    @Override
    public Object call(Object contentSource) {
        // Any input that is not a String throws ClassCastException here.
        return parseDependencies((String) contentSource);
    }

    public ArrayList<Package.PackageEntry> parseDependencies(String content) {
        WXLogUtils.i("Page_Cache", "compose packages start");
        final long beginTime = System.currentTimeMillis();
        // The parser's result is returned as is, including null, which EmptyPackageListCheck
        // treats as its condition.
        final ArrayList<Package.PackageEntry> deps = this.parser.parse(content);
        WXLogUtils.i("Page_Cache", "parse dependency packages to request end time:" + (System.currentTimeMillis() - beginTime));
        return deps;
    }
}
