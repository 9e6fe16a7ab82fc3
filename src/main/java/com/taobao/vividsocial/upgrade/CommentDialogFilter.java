/*
 * Matches URIs for the comment pop-list page. The scheme must be http, https or shopapp, the host
 * h5.m.shop.example and the path /comment/poplist.htm. A null part counts as a match. queryFilter
 * then requires one name from queryFilters to appear as a query parameter, unless that list is
 * empty.
 */
package com.taobao.vividsocial.upgrade;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.List;

class CommentDialogFilter implements k {
    final CommentDialogUpgradeUriFilterList filterItems;
    private List<String> queryFilters;

    CommentDialogFilter(CommentDialogUpgradeUriFilterList filterItems) {
        this.filterItems = filterItems;
        this.queryFilters = new CommentDialogUpgradeQueryNames(this);
    }

    @Override
    public boolean schemeFilter(String scheme) {
        if (scheme == null) {
            return true;
        }
        // equals is case-sensitive, so a scheme written as HTTPS is rejected.
        return scheme.equals("https") || scheme.equals("http") || scheme.equals("shopapp");
    }

    @Override
    public boolean hostFilter(String host) {
        if (host == null) {
            return true;
        }
        return host.equals("h5.m.shop.example");
    }

    @Override
    public boolean pathFilter(String path) {
        if (path == null) {
            return true;
        }
        return path.equals("/comment/poplist.htm");
    }

    @Override
    public boolean queryFilter(Uri uri) {
        if (this.queryFilters.size() == 0) {
            return true;
        }
        // Android's getQueryParameter throws on opaque URIs, so these fail here instead of in the
        // loop.
        if (uri.isOpaque()) {
            return false;
        }
        for (String parameter : this.queryFilters) {
            // A parameter with an empty value, as in ?id=, still returns a non-null value, so it
            // counts as present.
            if (uri.getQueryParameter(parameter) != null) {
                return true;
            }
        }
        return false;
    }
}
