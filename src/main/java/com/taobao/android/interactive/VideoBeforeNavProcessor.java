/*
 * Decides whether a navigation Intent matches the video list rules. It first tests the Intent's
 * data URI against each UriFilter, then its component against each ComponentFilter, and returns
 * true on the first full match. Both filter lists are built by classes that are handed this
 * processor.
 */
package com.taobao.android.interactive;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.ComponentFilter;
import com.taobao.android.nav.NavCallback;
import com.taobao.android.nav.NavContext;
import com.taobao.android.nav.NavFilter;
import com.taobao.android.nav.UriFilter;

import java.util.List;

public class VideoBeforeNavProcessor extends NavFilter {

    public VideoBeforeNavProcessor(NavContext context) {
        super(context);
    }

    private final List<UriFilter> uriFilterItems = new VideoListBeforeNavUriFilterList(this);

    private final List<ComponentFilter> componentFilterItems = new VideoListBeforeNavComponentFilterList(this);

    @Override
    public boolean filter(Intent data, NavCallback c) {
        // getUriCompat is inherited from NavFilter; a null result skips the URI checks entirely.
        Uri uriCompat = getUriCompat(data.getData());
        if (uriCompat != null && !uriFilterItems.isEmpty()) {
            String scheme = uriCompat.getScheme();
            String host = uriCompat.getHost();
            String path = uriCompat.getPath();
            for (UriFilter uriFilter : uriFilterItems) {
                // A filter must pass scheme, host, path and query in that order, and && stops at
                // the first failure, so queryFilter only sees URIs whose other parts already
                // matched.
                if (uriFilter.schemeFilter(scheme) && uriFilter.hostFilter(host) && uriFilter.pathFilter(path) && uriFilter.queryFilter(uriCompat)) {
                    return true;
                }
            }
        }
        // Reached when there was no URI, the list was empty, or no URI filter matched; an Intent
        // with neither a data URI nor a component returns false.
        ComponentName componentName = data.getComponent();
        if (componentName != null && !componentFilterItems.isEmpty()) {
            String pkgName = componentName.getPackageName();
            String clsName = componentName.getClassName();
            for (ComponentFilter componentFilter : componentFilterItems) {
                if (componentFilter.packageNameFilter(pkgName) && componentFilter.classNameFilter(clsName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
