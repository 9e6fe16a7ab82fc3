/*
 * Claims intents aimed at the full-page video page. The intent's URI goes through each URI rule
 * item's scheme, host, path and query checks. If none accepts it, the explicit component goes
 * through the package and class checks of each component item. The first item that passes
 * everything makes the method return true.
 */
package com.taobao.fscrmid.nav;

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

public class FullPageNavFilter extends f {

    /**
     * The double-brace `this` refers to the list under construction, which is handed to
     * FullPageUriFilter as its outer items.
     */
    private final List<k> uriFilterItems = new ArrayList<k>() {{
        add(new FullPageUriFilter(this));
    }};

    private final List<a> componentFilterItems = new ArrayList<>();

    public FullPageNavFilter(e context) {
        super(context);
    }

    @Override
    public boolean filter(Intent intent, d callback) {
        boolean result = false;
        // If getUriCompat returns null, the URI loop is bypassed and result stays false unless a
        // component rule matches.
        Uri uri = getUriCompat(intent.getData());
        if (uri != null) {
            if (!uriFilterItems.isEmpty()) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String path = uri.getPath();
                for (k item : uriFilterItems) {
                    // Evaluation stops at the first failing check, so queryFilter runs only for
                    // URIs whose scheme, host and path were already accepted.
                    if (item.schemeFilter(scheme)
                            && item.hostFilter(host)
                            && item.pathFilter(path)
                            && item.queryFilter(uri)) {
                        result = true;
                        break;
                    }
                }
            }
        }

        // This fallback runs only when the URI stage produced no match.
        if (!result) {
            ComponentName component = intent.getComponent();
            if (component != null) {
                if (!componentFilterItems.isEmpty()) {
                    String packageName = component.getPackageName();
                    String className = component.getClassName();
                    for (a item : componentFilterItems) {
                        // Both nD on the package name and nE on the class name must return true
                        // for this item to claim the intent.
                        if (item.nD(packageName) && item.nE(className)) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }


        return result;
    }
}
