/*
 * Decides whether a navigation Intent matches the hybrid rules. filter first tests the Intent's
 * data URI against each URI filter, then tests its component against each component filter, and
 * returns true on the first match. The URI list is seeded with a single HybridUriFilter, so a URI
 * carrying a hybrid query parameter matches. The component list starts empty.
 */
package com.taobao.tao.newprocessor;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.ComponentFilter;
import com.taobao.android.nav.NavCallback;
import com.taobao.android.nav.NavContext;
import com.taobao.android.nav.NavFilter;
import com.taobao.android.nav.UriFilter;

import java.util.Iterator;
import java.util.List;

public class HybridNavFilter extends NavFilter {
    private final List<UriFilter> uriFilterItems = new HybridUriFilterList(this);
    private final List<ComponentFilter> componentFilterItems = new HybridComponentFilterList(this);

    public HybridNavFilter(NavContext context) {
        super(context);
    }

    @Override
    public boolean filter(Intent intent, NavCallback callback) {
        // The data URI goes through the inherited getUriCompat before matching; a null result
        // skips the URI stage entirely.
        Uri navUri = this.getUriCompat(intent.getData());
        if (navUri != null && !uriFilterItems.isEmpty()) {
            String scheme = navUri.getScheme();
            String host = navUri.getHost();
            String path = navUri.getPath();

            for (UriFilter uriFilter : uriFilterItems) {
                // The && chain short-circuits in scheme, host, path, query order, so queryFilter
                // runs only after the other three pass; HybridUriFilter accepts any scheme, host
                // and path.
                if (uriFilter.schemeFilter(scheme) && uriFilter.hostFilter(host) && uriFilter.pathFilter(path) && uriFilter.queryFilter(navUri)) {
                    return true;
                }
            }
        }

        ComponentName componentName = intent.getComponent();
        // Reached only when no URI filter matched; while the component list is empty this block is
        // skipped and the method returns false.
        if (componentName != null && !componentFilterItems.isEmpty()) {
            String pkg = componentName.getPackageName();
            String cls = componentName.getClassName();
            Iterator<ComponentFilter> iterator = componentFilterItems.iterator();

            while (iterator.hasNext()) {
                ComponentFilter componentFilter = iterator.next();
                if (componentFilter.packageFilter(pkg) && componentFilter.classFilter(cls)) {
                    return true;
                }
            }
        }

        return false;
    }
}
