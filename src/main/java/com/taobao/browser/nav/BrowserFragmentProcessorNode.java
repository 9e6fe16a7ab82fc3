/*
 * Navigation filter step with the same matching loop as the activity node but with the lists
 * reversed: one URI filter and no component filters, so it returns true only on a URI match. For
 * example, a data URI with path /wow/a/act/page and query wh_pid=1 passes. The same URI without
 * wh_pid, or with path /shop, returns false.
 */
package com.taobao.browser.nav;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.ComponentFilter;
import com.taobao.android.nav.NavCallback;
import com.taobao.android.nav.NavContext;
import com.taobao.android.nav.NavFilter;
import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment 手动匹配 只依赖wow
 *
 *
 */
public class BrowserFragmentProcessorNode extends NavFilter {

    private final List<UriFilter> uriFilterItems = new ArrayList<UriFilter>() {
        {
            add(new FragmentQueryFilter());
        }
    };

    /**
     * Empty, so the component branch never returns true.
     */
    private final List<ComponentFilter> componentFilterItems = new ArrayList<ComponentFilter>() {

    };

    public BrowserFragmentProcessorNode(NavContext context) {
        super(context);
    }

    @Override
    public boolean filter(Intent intent, NavCallback callback) {

        Uri uri = getUriCompat(intent.getData());
        // A missing data URI means no match, since the component list cannot match either.
        if (uri != null && !uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (UriFilter uriFilter : uriFilterItems) {
                // In the sole filter, scheme and host always pass, so path and query decide the
                // result.
                if (uriFilter.schemeFilter(scheme) && uriFilter.hostFilter(host) && uriFilter.pathFilter(path)
                    && uriFilter.queryFilter(uri)) {
                    return true;
                }
            }
        }

        ComponentName component = intent.getComponent();
        if (component != null && !componentFilterItems.isEmpty()) {
            String pkg = component.getPackageName();
            String className = component.getClassName();

            for (ComponentFilter componentFilter : componentFilterItems) {
                if (componentFilter.matchesPackage(pkg) && componentFilter.matchesClassName(className)) {
                    return true;
                }
            }
        }
        return false;
    }
}
