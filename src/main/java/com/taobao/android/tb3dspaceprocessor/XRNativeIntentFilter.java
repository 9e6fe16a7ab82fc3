/*
 * Decides whether a navigation Intent is claimed by this filter, answering true when its data URI
 * passes all four checks of one URI filter or its component matches a component filter, and false
 * otherwise. The one URI filter is an XRNativeUriFilter, so a hierarchical URI carrying an
 * installt3d or forceinstallt3d query parameter is claimed.
 */
package com.taobao.android.tb3dspaceprocessor;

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

public class XRNativeIntentFilter extends NavFilter {

    /**
     * Double-brace initialization: the anonymous list's initializer adds the URI filter, passing
     * the list itself as its owner.
     */
    private final List<UriFilter> uriFilterItems = new ArrayList<UriFilter>() {
        {
            add(new XRNativeUriFilter(this));
        }
    };
    private final List<ComponentFilter> componentFilterItems = new ArrayList<ComponentFilter>();

    public XRNativeIntentFilter(NavContext context) {
        super(context);
    }

    /**
     * Checks run scheme, host, path, then query, and stop at the first failure. A null URI skips
     * to the component stage.
     */
    @Override
    public boolean filter(Intent intent, NavCallback nav) {
        Uri uri = getUriCompat(intent.getData());
        if (uri != null && !uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (UriFilter item : uriFilterItems) {
                if (item.schemeFilter(scheme) && item.hostFilter(host) && item.pathFilter(path) && item.queryFilter(uri)) {
                    return true;
                }
            }
        }
        // Reached when no URI filter matched. Both package and class name must match the same
        // entry.
        ComponentName component = intent.getComponent();
        if (component != null && !componentFilterItems.isEmpty()) {
            String packageName = component.getPackageName();
            String className = component.getClassName();
            for (ComponentFilter item : componentFilterItems) {
                if (item.matchPackage(packageName) && item.matchClassName(className)) {
                    return true;
                }
            }
        }
        return false;
    }

}
