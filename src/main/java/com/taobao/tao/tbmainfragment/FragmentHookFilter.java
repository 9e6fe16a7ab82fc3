/*
 * Decides whether a navigation intent is one this filter claims. filter first tests the URI from
 * getUriCompat against each URI filter, which must pass its scheme, host, path and query checks
 * together. Only if none matches does it test the intent's component against each component filter
 * by package and class name. The first filter that matches ends the search and makes the result
 * true.
 */
package com.taobao.tao.tbmainfragment;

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

public class FragmentHookFilter extends NavFilter {
    private final List<UriFilter> uriFilterItems = new ArrayList<UriFilter>() {
        {
            // Inside the anonymous list's initializer, this is the list itself, so the item
            // receives uriFilterItems as its parent list.
            add(new QueryFilterItem(this));
        }
    };

    private final List<ComponentFilter> componentFilterItems = new ArrayList<ComponentFilter>() {
        {
        }
    };

    public FragmentHookFilter(NavContext context) {
        super(context);
    }

    @Override
    public boolean filter(Intent intent, NavCallback callback) {
        boolean interestedIntent = false;
        Uri uri = getUriCompat(intent.getData());
        // A null URI or an empty list skips straight to the component check.
        if (uri != null && !uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (UriFilter filter : uriFilterItems) {
                if (filter.schemeFilter(scheme) && filter.hostFilter(host) && filter.pathFilter(path)
                        && filter.queryFilter(uri)) {
                    interestedIntent = true;
                    break;
                }
            }
        }

        // A URI match returns at once, so component filters are consulted only when the URI was
        // null or matched nothing.
        if (interestedIntent)return true;
        ComponentName name= intent.getComponent();
        if (name != null && !componentFilterItems.isEmpty()) {
            String packageName = name.getPackageName();
            String className = name.getClassName();
            for (ComponentFilter filter : componentFilterItems) {
                if (filter.packageNameFilter(packageName) && filter.classNameFilter(className)) {
                    interestedIntent = true;
                    break;
                }
            }
        }
        return interestedIntent;
    }
}
