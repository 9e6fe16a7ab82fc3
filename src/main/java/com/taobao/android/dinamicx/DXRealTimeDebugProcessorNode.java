/*
 * Matches a navigation intent for this node by checking the data URI against each URI filter, then
 * the component's package and class names against each component filter. The first hit returns
 * true and ends the search. An intent with neither a data URI nor a component is always rejected.
 */
package com.taobao.android.dinamicx;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.a;
import com.taobao.android.nav.d;
import com.taobao.android.nav.e;
import com.taobao.android.nav.f;
import com.taobao.android.nav.k;

import java.util.List;

public class DXRealTimeDebugProcessorNode extends f {
    private final List<k> uriFilterItems = new DXRealTimeDebugUriFilterList(this);
    private final List<a> componentFilterItems = new DXRealTimeDebugComponentFilterList(this);

    public DXRealTimeDebugProcessorNode(e context) {
        super(context);
    }

    // Accepts the intent when any URI filter or component filter matches it.
    @Override // com.taobao.android.nav.f
    public boolean filter(Intent intent, d callback) {
        Uri uri = getUriCompat(intent.getData());
        // A missing URI or an empty URI filter list skips to the component stage instead of
        // returning false.
        if (uri != null && !this.uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (k filter : this.uriFilterItems) {
                if (filter.schemeFilter(scheme)) {
                    if (filter.hostFilter(host)) {
                        if (filter.pathFilter(path)) {
                            if (filter.queryFilter(uri)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        ComponentName component = intent.getComponent();
        // A null component or an empty component filter list leads straight to the final false.
        if (component != null && !this.componentFilterItems.isEmpty()) {
            String packageName = component.getPackageName();
            String clsName = component.getClassName();
            for (a componentFilter : this.componentFilterItems) {
                if (componentFilter.nD(packageName) && componentFilter.nE(clsName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
