/*
 * Decides whether this navigation filter claims an Intent. The data URI, after getUriCompat, is
 * tried against each URI filter item, which must accept scheme, host, path and query together.
 * Failing that, the component is tried against each component filter item by package and class
 * name. The first item that accepts returns true; otherwise the result is false.
 */
package com.taobao.appbundle.processor;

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

public class NewFeatureNavProcessorNode extends NavFilter {
    private final List<UriFilter> uriFilterItems = new ArrayList<UriFilter>() {
        {
            // Inside the instance initializer, this is the anonymous list itself, not the node, so
            // the item receives the list it is being added to.
            add(new NewFeatureUriFilterItem(this));
        }
    };

    private final List<ComponentFilter> componentFilterItems = new ArrayList<ComponentFilter>() {
    };

    public NewFeatureNavProcessorNode(NavContext context) {
        super(context);
    }

    @Override
    public boolean filter(Intent intent, NavCallback callback) {
        boolean result = false;
        Uri uri = intent.getData();
        uri = getUriCompat(uri);
        if (uri != null && !uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();

            for (UriFilter item : uriFilterItems) {
                // The && chain short-circuits, so queryFilter sees the URI only after scheme, host
                // and path have all passed.
                result = item.schemeFilter(scheme) && item.hostFilter(host) && item.pathFilter(path) && item.queryFilter(uri);
                if (result) {
                    return true;
                }
            }
        }

        ComponentName component = intent.getComponent();
        // The component list starts empty and nothing adds to it here, so this branch is skipped
        // as written.
        if (component != null && !componentFilterItems.isEmpty()) {
            String packageName = component.getPackageName();
            String className = component.getClassName();

            for (ComponentFilter componentItem : componentFilterItems) {
                result = componentItem.packageNameFilter(packageName) && componentItem.classNameFilter(className);
                if (result) {
                    return true;
                }
            }
        }

        return false;
    }
}
