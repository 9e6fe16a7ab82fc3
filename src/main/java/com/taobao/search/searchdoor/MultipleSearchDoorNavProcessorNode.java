/*
 * Matches a navigation Intent by testing its data URI against a MultipleSearchDoorUriFilter, then
 * testing its component's package and class names against the component filter list. It returns
 * true on the first item whose checks all pass and false otherwise.
 */
package com.taobao.search.searchdoor;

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

public class MultipleSearchDoorNavProcessorNode extends f {

    private final List<k> uriFilterItems = new ArrayList<k>() {{
        // Here this is the enclosing anonymous list, so the filter receives the very list that
        // contains it.
        add(new MultipleSearchDoorUriFilter(this));
    }};

    private final List<a> componentFilterItems = new ArrayList<a>() {
    };

    public MultipleSearchDoorNavProcessorNode(e context) {
        super(context);
    }

    @Override
    public boolean filter(Intent intent, d callback) {
        Uri uri = getUriCompat(intent.getData());
        if (uri != null && !uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (k uriFilterItem : uriFilterItems) {
                // The checks run in order and short-circuit, so a false scheme result means the
                // host, path and query are never examined.
                if (uriFilterItem.schemeFilter(scheme)
                    && uriFilterItem.hostFilter(host)
                    && uriFilterItem.pathFilter(path)
                    && uriFilterItem.queryFilter(uri)) {
                    return true;
                }
            }
        }

        ComponentName componentName = intent.getComponent();
        if (componentName != null && !componentFilterItems.isEmpty()) {
            String pn = componentName.getPackageName();
            String cn = componentName.getClassName();
            for (a componentFilterItem : componentFilterItems) {
                // A component item matches only when its nD check on the package name and its nE
                // check on the class name both return true.
                if (componentFilterItem.nD(pn) && componentFilterItem.nE(cn)) {
                    return true;
                }
            }
        }

        return false;
    }
}
