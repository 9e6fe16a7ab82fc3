/*
 * Navigation filter step that claims an intent when its data URI passes every check of some URI
 * filter, or when its explicit component passes some component filter. The URI list is empty, so
 * in practice only the component check can return true. That happens for an intent whose component
 * is the browser activity in the expected package.
 */
package com.taobao.browser.nav;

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
 * 通过uri catch intent
 *
 *
 */
public class BrowserActivityProcessorNode extends NavFilter {

    /**
     * Left empty, so the URI branch below is skipped for every intent.
     */
    private final List<UriFilter> uriFilterItems = new ArrayList<UriFilter>() {

    };

    private final List<ComponentFilter> componentFilterItems = new ArrayList<ComponentFilter>() {
        {
            add(new ActivityComponentFilter());
        }
    };

    public BrowserActivityProcessorNode(NavContext context) {
        super(context);
    }

    @Override
    public boolean filter(Intent intent, NavCallback callback) {

        Uri uri = getUriCompat(intent.getData());
        if (uri != null && !uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (UriFilter uriFilter : uriFilterItems) {
                // All four checks must pass, and && stops at the first one that fails.
                if (uriFilter.schemeFilter(scheme) && uriFilter.hostFilter(host) && uriFilter.pathFilter(path)
                    && uriFilter.queryFilter(uri)) {
                    return true;
                }
            }
        }

        ComponentName component = intent.getComponent();
        // Implicit intents have no component, so they fall through to false.
        if (component != null && !componentFilterItems.isEmpty()) {
            String pkg = component.getPackageName();
            String className = component.getClassName();

            for (ComponentFilter componentFilter : componentFilterItems) {
                if (componentFilter.matchesPackage(pkg) && componentFilter.matchesClassName(className)) {
                    return true;
                }
            }
        }
        return false;
    }
}
