/*
 * Decides whether a navigation Intent is accepted by this node. filter returns true when the
 * Intent's data URI passes all four checks of any entry in uriFilterItems, or when its component
 * matches an entry in componentFilterItems, and false otherwise. The URI list holds two anonymous
 * filters, both accepting any scheme and host. The first accepts any path, while the second needs
 * a null path or one containing a fixed page address. Both filters need at least one listed query
 * parameter to have exactly its listed value, and componentFilterItems starts empty.
 */
package com.taobao.weex.adapter;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.a;
import com.taobao.android.nav.d;
import com.taobao.android.nav.e;
import com.taobao.android.nav.f;
import com.taobao.android.nav.k;

import java.util.ArrayList;
import java.util.List;

public class TBWXNavProcessorNode extends f {

    private final List<k> uriFilterItems = new ArrayList<k>() {{
        add(new k() {

            private List<String> queryFilters = new ArrayList<String>() {{
                add("weex_tpl=true");
            }};

            @Override
            public boolean schemeFilter(String scheme) {
                return true;
            }

            @Override
            public boolean hostFilter(String host) {
                return true;
            }

            @Override
            public boolean pathFilter(String path) {
                return true;
            }

            @Override
            public boolean queryFilter(Uri uri) {
                // An empty filter list accepts every URI. Opaque URIs such as "mailto:x" are
                // refused first, because Android's getQueryParameter throws on them.
                if (queryFilters.size() == 0) {
                    return true;
                }
                if (uri.isOpaque()) {
                    return false;
                }
                for (String item : queryFilters) {
                    // The split happens at the first "=" only, so "weex_tpl=true" matches when the
                    // query has weex_tpl with exactly the value "true", which is case-sensitive.
                    // One matching pair is enough to pass.
                    String[] pair = item.split("=", 2);
                    if (pair[1].equals(uri.getQueryParameter(pair[0]))) {
                        return true;
                    }
                }
                return false;
            }
        });
        add(new k() {

            private List<String> queryFilters = new ArrayList<String>() {{
                add("weex_tpl=true");
                add("wh_weex=true");
            }};

            @Override
            public boolean schemeFilter(String scheme) {
                return true;
            }

            @Override
            public boolean hostFilter(String host) {
                return true;
            }

            @Override
            public boolean pathFilter(String path) {
                // A URI without a path passes. Otherwise the case-sensitive substring must appear
                // somewhere in the path.
                if (path == null) {
                    return true;
                }
                return path.contains("h5.m.taobao.com/weex/viewpage.htm");
            }

            @Override
            public boolean queryFilter(Uri uri) {
                if (queryFilters.size() == 0) {
                    return true;
                }
                if (uri.isOpaque()) {
                    return false;
                }
                // Either weex_tpl=true or wh_weex=true lets the URI pass.
                for (String item : queryFilters) {
                    String[] pair = item.split("=", 2);
                    if (pair[1].equals(uri.getQueryParameter(pair[0]))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }};

    private final List<a> componentFilterItems = new ArrayList<a>();

    public TBWXNavProcessorNode(e navContext) {
        super(navContext);
    }

    @Override
    public boolean filter(Intent intent, d callback) {

        Uri uri = getUriCompat(intent.getData());

        if (uri != null && !uriFilterItems.isEmpty()) {

            String scheme = uri.getScheme();

            String host = uri.getHost();

            String path = uri.getPath();

            // The checks short-circuit in scheme, host, path, query order. The first filter that
            // passes all four accepts the Intent at once, and components are then not checked.
            for (k uriFilter : uriFilterItems) {

                if (uriFilter.schemeFilter(scheme)
                        && uriFilter.hostFilter(host)
                        && uriFilter.pathFilter(path)
                        && uriFilter.queryFilter(uri)
                        ) {
                    return true;
                }
            }
        }

        // This is reached only when the URI is null or no URI filter matched.
        ComponentName componentName = intent.getComponent();
        if (componentName != null && !componentFilterItems.isEmpty()) {
            String pkg = componentName.getPackageName();
            String cls = componentName.getClassName();
            for (a component : componentFilterItems) {
                if (component.nD(pkg) && component.nE(cls)) {
                    return true;
                }
            }
        }
        // No filter in either list matched, so the Intent is not accepted here.
        return false;
    }

}
