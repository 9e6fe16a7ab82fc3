/*
 * Decides whether a navigation intent belongs to this node by testing its data URI against a list
 * of URI filters, then its target component against a list of component filters, returning true on
 * the first match. URI checks always run first, so an intent that matches both kinds is accepted
 * through the URI loop.
 */
package com.taobao.android.detail2.core.framework;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.a;
import com.taobao.android.nav.d;
import com.taobao.android.nav.e;
import com.taobao.android.nav.f;
import com.taobao.android.nav.k;

import java.util.List;

public class NewDetailInnerNavProcessorNode extends f {
    private final List<k> uriFilterItems = new NewDetailInnerUriFilterList(this);
    private final List<a> componentFilterItems = new NewDetailInnerComponentFilterList(this);

    public NewDetailInnerNavProcessorNode(e context) {
        super(context);
    }

    // Accepts the intent when any URI filter or component filter matches it.
    @Override // com.taobao.android.nav.f
    public boolean filter(Intent intent, d callback) {
        Uri uri = getUriCompat(intent.getData());
        // A null URI or an empty filter list falls through to the component check rather than
        // rejecting the intent.
        if (uri != null && !this.uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            // A filter matches only if all four tests pass on the same URI, and the nested ifs
            // stop at the first failure, so a scheme mismatch never reaches hostFilter.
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
        if (component != null && !this.componentFilterItems.isEmpty()) {
            String packageName = component.getPackageName();
            String clsName = component.getClassName();
            for (a componentFilter : this.componentFilterItems) {
                // Both nD and nE must return true for the same filter, and the first such filter
                // ends the loop.
                if (componentFilter.nD(packageName) && componentFilter.nE(clsName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
