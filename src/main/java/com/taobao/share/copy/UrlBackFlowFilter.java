/*
 * A navigation filter that decides whether an Intent matches by checking its data URI against the
 * URI filters first and, failing that, its component against the component filters. The URI list
 * starts with one query-parameter filter and the component list starts empty, so by default only
 * URIs carrying a listed query key match. A true result means one filter item matched; false means
 * none did.
 */
package com.taobao.share.copy;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.ComponentFilter;
import com.taobao.android.nav.NavCallback;
import com.taobao.android.nav.NavContext;
import com.taobao.android.nav.NavFilter;
import com.taobao.android.nav.UriFilter;

import java.util.List;

public class UrlBackFlowFilter extends NavFilter {

    private final List<UriFilter> uriFilterItems = new UriFilterList(this);
    private final List<ComponentFilter> componentFilterItems = new ComponentFilterList(this);

    public UrlBackFlowFilter(NavContext context) {
        super(context);
    }

    @Override
    public boolean filter(Intent intent, NavCallback callback) {
        // 优先进行UriFilter的匹配
        Uri uri = getUriCompat(intent.getData());
        if (uri != null && !uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (UriFilter item : uriFilterItems) {
                // All four checks must pass for one item; && stops at the first failure, so
                // queryFilter runs only after scheme, host and path pass.
                if (item.schemeFilter(scheme) && item.hostFilter(host) && item.pathFilter(path) && item.queryFilter(uri)) {
                    return true;
                }
            }
        }

        // 其次进行ComponentFilter的匹配
        ComponentName component = intent.getComponent();
        // Reached only when there was no URI or no URI filter matched it.
        if (component != null && !componentFilterItems.isEmpty()) {
            String pkg = component.getPackageName();
            String cls = component.getClassName();
            for (ComponentFilter item : componentFilterItems) {
                if (item.packageNameFilter(pkg) && item.classNameFilter(cls)) {
                    return true;
                }
            }
        }

        return false;
    }
}
