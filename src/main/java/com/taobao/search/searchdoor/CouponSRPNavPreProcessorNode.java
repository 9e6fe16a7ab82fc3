/*
 * Decides whether a navigation Intent matches this node. The Intent's data URI, obtained through
 * the inherited getUriCompat, is tested against each URI filter, and then its component's package
 * and class names are tested against each component filter. The first item whose checks all pass
 * makes filter return true; if no item matches, it returns false.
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

public class CouponSRPNavPreProcessorNode extends f{

    /**
     * Inside this initializer block, this is the anonymous list itself, so the filter's owner is
     * the list that holds it, not the node.
     */
    private final List<k> uriFilterItems = new ArrayList<k>(){{
        add(new CouponSRPUriFilter(this));
    }};
    
    private final List<a> componentFilterItems = new ArrayList<a>() {
    };
    
    public CouponSRPNavPreProcessorNode(e navContext) {
        super(navContext);
    }

    @Override
    public boolean filter(Intent intent, d navCallback) {
        Uri uri = getUriCompat(intent.getData());
        // A null URI or an empty filter list falls through to the component checks instead of
        // returning.
        if (uri != null && !uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String scheme2 = scheme;
            String host = uri.getHost();
            String host2 = host;
            String path = uri.getPath();
            String path2 = path;
            for (k uriFilterItem : uriFilterItems) {
                // All four checks must pass. Because && stops at the first failure, queryFilter
                // runs only once the scheme, host and path have matched.
                if (uriFilterItem.schemeFilter(scheme2) && uriFilterItem.hostFilter(host2) && uriFilterItem.pathFilter(path2) && uriFilterItem.queryFilter(uri)) {
                    return true;
                }
            }
        }

        ComponentName componentName = intent.getComponent();
        ComponentName componentName2 = componentName;
        if (componentName != null && !componentFilterItems.isEmpty()) {
            String packageName = componentName2.getPackageName();
            String pn = packageName;
            String className = componentName2.getClassName();
            String cn = className;
            for (a componentFilterItem : componentFilterItems) {
                if (componentFilterItem.nD(pn) && componentFilterItem.nE(cn)) {
                    return true;
                }
            }
        }
        return false;
    }
}
