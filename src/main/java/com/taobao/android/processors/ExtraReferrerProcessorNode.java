/*
 * Matches an intent against its filters: first each URI filter on scheme, host, path and query,
 * then each component filter on package and class name. The first full match returns true. The URI
 * list holds a single ExtraReferrerQueryFilter, and the component list is empty. An intent whose
 * data gives a null from getUriCompat therefore never matches.
 */
package com.taobao.android.processors;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ExtraReferrerProcessorNode extends com.taobao.android.nav.f {

    /**
     * The anonymous subclass's initializer adds the filter and passes this list as its owner at
     * construction time.
     */
    private final List<com.taobao.android.nav.k> uriFilterItems = new ArrayList<com.taobao.android.nav.k>() {{
        add(new ExtraReferrerQueryFilter(this));
    }};

    private final List<com.taobao.android.nav.a> componentFilterItems = new ArrayList<com.taobao.android.nav.a>() {{
    }};

    public ExtraReferrerProcessorNode(com.taobao.android.nav.e context) {
        super(context);
    }

    @Override
    public boolean filter(Intent intent, com.taobao.android.nav.d callback) {
        Uri uri = getUriCompat(intent.getData());
        // A null URI or an empty filter list skips straight to the component check.
        if (uri != null && !uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (com.taobao.android.nav.k item : uriFilterItems) {
                // All four checks must pass for one item; a later item gets its turn only when an
                // earlier one fails.
                if (item.schemeFilter(scheme)
                        && item.hostFilter(host)
                        && item.pathFilter(path)
                        && item.queryFilter(uri)) {
                    return true;
                }
            }
        }

        ComponentName component = intent.getComponent();
        // Because componentFilterItems is empty, the loop body never runs, and false is returned
        // below.
        if (component != null && !componentFilterItems.isEmpty()) {
            String packageName = component.getPackageName();
            String className = component.getClassName();
            for (com.taobao.android.nav.a item : componentFilterItems) {
                if (item.nD(packageName)
                        && item.nE(className)) {
                    return true;
                }
            }
        }
        return false;
    }
}
