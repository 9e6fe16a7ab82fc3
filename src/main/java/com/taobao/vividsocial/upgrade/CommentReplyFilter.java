/*
 * Matches URIs for the comment-reply page. It accepts the http, https or shopapp scheme, either of
 * two hosts, and the path /comment/commentReply.htm. Each part check treats null as a match.
 * queryFilter then needs at least one listed name present as a query parameter, unless the list is
 * empty.
 */
package com.taobao.vividsocial.upgrade;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.List;

class CommentReplyFilter implements k {
    final CommentReplyUpgradeUriFilterList filterItems;
    private List<String> queryFilters;

    CommentReplyFilter(CommentReplyUpgradeUriFilterList filterItems) {
        this.filterItems = filterItems;
        this.queryFilters = new CommentReplyUpgradeQueryNames(this);
    }

    @Override
    public boolean schemeFilter(String scheme) {
        if (scheme == null) {
            return true;
        }
        return scheme.equals("https") || scheme.equals("http") || scheme.equals("shopapp");
    }

    @Override
    public boolean hostFilter(String host) {
        if (host == null) {
            return true;
        }
        return host.equals("h5.m.shop.example") || host.equals("wapp.m.shop.example");
    }

    @Override
    public boolean pathFilter(String path) {
        if (path == null) {
            return true;
        }
        return path.equals("/comment/commentReply.htm");
    }

    @Override
    public boolean queryFilter(Uri uri) {
        if (this.queryFilters.size() == 0) {
            return true;
        }
        // Opaque URIs have no query to read, and getQueryParameter would throw on them.
        if (uri.isOpaque()) {
            return false;
        }
        for (String parameter : this.queryFilters) {
            if (uri.getQueryParameter(parameter) != null) {
                return true;
            }
        }
        return false;
    }
}
