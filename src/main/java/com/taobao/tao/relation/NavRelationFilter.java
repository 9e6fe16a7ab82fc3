/*
 * Decides whether a navigation intent matches by checking its data URI against the URI filter
 * items, then its component against the component filter items; the first full match returns true,
 * otherwise false. Both lists are built in the constructor with this filter passed in.
 */
package com.taobao.tao.relation;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.a;
import com.taobao.android.nav.d;
import com.taobao.android.nav.e;
import com.taobao.android.nav.f;
import com.taobao.android.nav.k;

import java.util.List;

public class NavRelationFilter extends f {
    private final List<a> componentFilterItems;
    private final List<k> uriFilterItems;

    public NavRelationFilter(e navContext) {
        super(navContext);
        this.uriFilterItems = new NavRelationDaifuUrlUriFilterList(this);
        this.componentFilterItems = new NavRelationDaifuUrlComponentFilterList(this);
    }

    @Override
    public boolean filter(Intent intent, d navCallback) {
        Uri uri = getUriCompat(intent.getData());
        // A null URI or empty list falls through to the component check instead of returning
        // false.
        if (uri != null && !this.uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (k uriFilter : this.uriFilterItems) {
                // All four checks must pass for one item; && short-circuits, so queryFilter runs
                // only after scheme, host and path match.
                if (uriFilter.schemeFilter(scheme) && uriFilter.hostFilter(host) && uriFilter.pathFilter(path) && uriFilter.queryFilter(uri)) {
                    return true;
                }
            }
        }
        ComponentName component = intent.getComponent();
        // Intents without an explicit component skip this loop and end up false.
        if (component != null && !this.componentFilterItems.isEmpty()) {
            String packageName = component.getPackageName();
            String className = component.getClassName();
            for (a componentFilter : this.componentFilterItems) {
                if (componentFilter.nD(packageName) && componentFilter.nE(className)) {
                    return true;
                }
            }
        }
        return false;
    }
}
