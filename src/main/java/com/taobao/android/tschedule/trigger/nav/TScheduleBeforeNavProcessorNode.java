/*
 * Matches an intent for this nav node when its data uri passes every check of a uri filter, or its
 * component passes every check of a component filter; the first match returns true. Its single
 * TScheduleBeforeUriFilter accepts any scheme, host, path and query, so any intent for which
 * getUriCompat returns non-null matches. No component filters are registered, so an intent without
 * such a uri returns false. The callback is ignored.
 */
package com.taobao.android.tschedule.trigger.nav;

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
 * Nav filter that matches every intent carrying a data uri.
 */
public class TScheduleBeforeNavProcessorNode extends NavFilter {


    private final List<UriFilter> uriFilterItems = new ArrayList<UriFilter>() {
        {
            add(new TScheduleBeforeUriFilter());
        }
    };
    /**
     * Empty, so the isEmpty check skips the component branch below even when the intent names a
     * component.
     */
    private final List<ComponentFilter> componentFilterItems = new ArrayList<ComponentFilter>() {
        {
        }
    };

    public TScheduleBeforeNavProcessorNode(NavContext navContext) {
        super(navContext);
    }

    @Override
    public boolean filter(Intent intent, NavCallback callback) {
        final Uri intentUri = getUriCompat(intent.getData());
        if (intentUri != null && !uriFilterItems.isEmpty()) {
            final String scheme = intentUri.getScheme();
            final String host = intentUri.getHost();
            final String path = intentUri.getPath();
            for (UriFilter filter : uriFilterItems) {
                // The && chain short-circuits left to right, so the query check runs last.
                if (filter.schemeFilter(scheme) && filter.hostFilter(host) && filter.pathFilter(path)
                        && filter.queryFilter(intentUri)) {
                    return true;
                }
            }
        }
        final ComponentName componentName = intent.getComponent();
        if (componentName != null && !componentFilterItems.isEmpty()) {
            final String packageName = componentName.getPackageName();
            final String className = componentName.getClassName();
            for (ComponentFilter filter : componentFilterItems) {
                if (filter.packageFilter(packageName) && filter.classFilter(className)) {
                    return true;
                }
            }
        }
        return false;
    }
}
