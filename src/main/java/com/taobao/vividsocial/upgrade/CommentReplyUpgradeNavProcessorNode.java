/*
 * Claims an Intent for the comment-reply flow. The scheme, host and path are read once from the
 * data URI, and every URI filter item must pass all four of its checks. If no URI item matches,
 * the Intent's component is tried against the component items. A true result means one item
 * matched. False means none did.
 */
package com.taobao.vividsocial.upgrade;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.List;

public class CommentReplyUpgradeNavProcessorNode extends com.taobao.android.nav.f {
    private final List<k> uriFilterItems = new CommentReplyUpgradeUriFilterList(this);
    private final List<com.taobao.android.nav.a> componentFilterItems = new CommentReplyUpgradeComponentFilterList(this);

    public CommentReplyUpgradeNavProcessorNode(com.taobao.android.nav.e context) {
        super(context);
    }

    @Override
    public boolean filter(Intent intent, com.taobao.android.nav.d callback) {
        Uri uri = getUriCompat(intent.getData());
        // With no URI or an empty item list, only the component items can still claim the Intent.
        if (uri != null && !this.uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (k itemSet : this.uriFilterItems) {
                // The first item whose four checks all pass ends the search. Later items are never
                // asked.
                if (itemSet.schemeFilter(scheme) && itemSet.hostFilter(host) && itemSet.pathFilter(path) && itemSet.queryFilter(uri)) {
                    return true;
                }
            }
        }
        ComponentName componentName = intent.getComponent();
        // A component item needs both the package name and the class name accepted. If nD returns
        // false, nE is not called.
        if (componentName != null && !this.componentFilterItems.isEmpty()) {
            String packageName = componentName.getPackageName();
            String className = componentName.getClassName();
            for (com.taobao.android.nav.a itemSet2 : this.componentFilterItems) {
                if (itemSet2.nD(packageName) && itemSet2.nE(className)) {
                    return true;
                }
            }
        }
        return false;
    }
}
