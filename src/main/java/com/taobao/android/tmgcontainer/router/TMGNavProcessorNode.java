/*
 * Decides whether an intent belongs to this nav node. It returns true as soon as the uri from
 * getUriCompat passes the scheme, host, path and query checks of one uri filter, or the intent's
 * component passes the package and class checks of one component filter. The only uri filter is a
 * TMGUriFilter and the component list is empty, so every match comes from the uri branch. The
 * callback argument is not read.
 */
package com.taobao.android.tmgcontainer.router;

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
 * Nav filter that matches http(s) links carrying the tmg_container query parameter.
 */
public class TMGNavProcessorNode extends NavFilter {


    /**
     * Filters are tried in list order and the first full match wins; this list holds a single
     * TMGUriFilter.
     */
    private final List<UriFilter> uriFilterItems = new ArrayList<UriFilter>() {
        {
            add(new TMGUriFilter());
        }
    };
    private final List<ComponentFilter> componentFilterItems = new ArrayList<ComponentFilter>() {
        {
        }
    };

    public TMGNavProcessorNode(NavContext navContext) {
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
                // The && chain short-circuits, so queryFilter runs only after the scheme, host and
                // path checks all pass.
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
