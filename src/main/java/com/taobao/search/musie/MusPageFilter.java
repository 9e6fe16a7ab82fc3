/*
 * Navigation filter that decides whether an Intent matches by its data URI or its target
 * component. filter first checks the URI's scheme, host, path and query against each UriFilter,
 * then the component's package and class name against each ComponentFilter, returning true on the
 * first full match. The URI list starts with one MusPageUriFilter and the component list starts
 * empty.
 */
package com.taobao.search.musie;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.ComponentFilter;
import com.taobao.android.nav.NavCallback;
import com.taobao.android.nav.NavContext;
import com.taobao.android.nav.NavFilter;
import com.taobao.android.nav.UriFilter;

import java.util.List;

public class MusPageFilter extends NavFilter {

    private final List<UriFilter> uriFilterItems = new MUSPagePreprocessorNode$1(this);

    private final List<ComponentFilter> componentFilterItems = new MUSPagePreprocessorNode$2(this);

    public MusPageFilter(NavContext context) {
        super(context);
    }

    @Override
    public boolean filter(Intent intent, NavCallback callback) {
        // getUriCompat comes from NavFilter; a null result skips the URI checks entirely.
        Uri uri = getUriCompat(intent.getData());
        if (uri != null && !uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (UriFilter item : uriFilterItems) {
                // All four parts must pass for one item, and && stops at the first failing check,
                // so later checks are not called.
                if (item.schemeFilter(scheme) &&
                        item.hostFilter(host) &&
                        item.pathFilter(path) &&
                        item.queryFilter(uri)) {
                    return true;
                }
            }
        }

        ComponentName component = intent.getComponent();
        // Reached when no URI item matched or the Intent has no usable URI; an explicit component
        // is still checked.
        if (component != null && !componentFilterItems.isEmpty()) {
            String pkg = component.getPackageName();
            String cls = component.getClassName();
            for (ComponentFilter item : componentFilterItems) {
                if (item.packageFilter(pkg) && item.classFilter(cls)) {
                    return true;
                }
            }
        }

        // Neither the URI nor the component matched, including when both are absent.
        return false;
    }
}
