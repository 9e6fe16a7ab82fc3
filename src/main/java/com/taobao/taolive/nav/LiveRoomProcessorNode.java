/*
 * Navigation filter that decides whether an intent belongs to the live room, first by its data URI
 * and then by its target component. The constructor builds both filter lists once and hands this
 * node to each. filter returns true on the first filter of either kind that matches and false
 * otherwise.
 */
package com.taobao.taolive.nav;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.ComponentFilter;
import com.taobao.android.nav.NavCallback;
import com.taobao.android.nav.NavContext;
import com.taobao.android.nav.NavFilter;
import com.taobao.android.nav.UriFilter;

import java.util.List;

public class LiveRoomProcessorNode extends NavFilter {
    private final List<ComponentFilter> componentFilterItems;
    private final List<UriFilter> uriFilterItems;

    public LiveRoomProcessorNode(NavContext navContext) {
        super(navContext);
        this.uriFilterItems = new LiveRoomUriFilterList(this);
        this.componentFilterItems = new LiveRoomComponentFilterList(this);
    }

    @Override
    public boolean filter(Intent intent, NavCallback navCallback) {
        Uri uri = getUriCompat(intent.getData());
        // Skipped when the intent yields no URI or there are no URI filters; control then falls
        // through to the component check.
        if (uri != null && !this.uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (UriFilter schemeFilter : this.uriFilterItems) {
                // A filter matches only if all four checks pass; && short-circuits, so the later
                // checks are not called once one fails.
                if (schemeFilter.schemeFilter(scheme) && schemeFilter.hostFilter(host) && schemeFilter.pathFilter(path) && schemeFilter.queryFilter(uri)) {
                    return true;
                }
            }
        }

        ComponentName component = intent.getComponent();
        // Explicit intents carry a component, so this branch can match even when the URI check
        // above did not.
        if (component != null && !this.componentFilterItems.isEmpty()) {
            String packageName = component.getPackageName();
            String className = component.getClassName();
            for (ComponentFilter componentFilter : this.componentFilterItems) {
                if (componentFilter.packageNameFilter(packageName) && componentFilter.classNameFilter(className)) {
                    return true;
                }
            }
        }

        // Reached when nothing matched, including an intent with neither data nor component.
        return false;
    }
}
