/*
 * Decides whether an intent leads to the home page, for the navigation framework that supplies the
 * config. filter first reads the intent's URI and accepts it if every one of a URI filter's
 * scheme, host, path and query checks passes. Failing that, it checks the target component's
 * package and class against the component filters. The one URI filter is a HomePageUriFilter,
 * built while its own list is being filled.
 */
package com.taobao.performance;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.NavCallback;
import com.taobao.android.nav.NavComponentFilter;
import com.taobao.android.nav.NavConfig;
import com.taobao.android.nav.NavFilter;
import com.taobao.android.nav.NavUriFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches navigations to the home page, by URI or by target component.
 */
public class HomePageNavFilter extends NavFilter {


    /**
     * Double-brace initialization: `this` inside the block is the list under construction, so the
     * filter gets a reference to the list that holds it.
     */
    private final List<NavUriFilter> uriFilterItems = new ArrayList<NavUriFilter>() {{
        add(new HomePageUriFilter(this));
    }};
    private final List<NavComponentFilter> componentFilterItems = new ArrayList<NavComponentFilter>() {{
    }};


    public HomePageNavFilter(NavConfig config) {
        super(config);
    }

    @Override
    public boolean filter(Intent intent, NavCallback callback) {
        // When this is null the URI loop is skipped and only the component check can return true.
        Uri uri = getUriCompat(intent.getData());
        if (uri != null && !uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            // The four checks short-circuit in order, so queryFilter only sees URIs whose scheme,
            // host and path already matched; the first filter to pass returns true.
            for (NavUriFilter reject : uriFilterItems) {
                if (reject.schemeFilter(scheme)
                        && reject.hostFilter(host)
                        && reject.pathFilter(path)
                        && reject.queryFilter(uri)) {
                    return true;
                }
            }
        }
        ComponentName component = intent.getComponent();
        // This list starts empty and nothing shown adds to it, so the loop does not run and an
        // intent that fails the URI check returns false.
        if (component != null && !componentFilterItems.isEmpty()) {
            String packageName = component.getPackageName();
            String className = component.getClassName();
            for (NavComponentFilter reject : componentFilterItems) {
                if (reject.packageNameFilter(packageName) && reject.classNameFilter(className)) {
                    return true;
                }
            }
        }
        return false;
    }


}
