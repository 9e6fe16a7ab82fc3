/*
 * Matches URIs for one list page. The scheme must be one of two web schemes, and the host and path
 * must match fixed strings case-sensitively, with null treated as matching. For example, an https
 * URI with the right host and path passes all four tests, since the empty query-name list makes
 * queryFilter return true.
 */
package com.taobao.order.downgrade.list;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.ArrayList;
import java.util.List;

class TmListFilter implements k {

    final List<k> outer;

    TmListFilter(List<k> outer) {
        this.outer = outer;
        queryFilters = new ArrayList<String>() {
        };
    }

    private List<String> queryFilters;

    @Override
    public boolean schemeFilter(String scheme) {
        if (scheme == null) {
            return true;
        }
        return scheme.equals("https") || scheme.equals("http");
    }

    @Override
    public boolean hostFilter(String host) {
        if (host == null) {
            return true;
        }
        return host.equals("tm.m.taobao.com");
    }

    @Override
    public boolean pathFilter(String path) {
        if (path == null) {
            return true;
        }
        return path.equals("/list.htm");
    }

    @Override
    public boolean queryFilter(Uri uri) {
        if (queryFilters.size() == 0) {
            return true;
        }
        // getQueryParameter throws on opaque URIs, so they are refused first.
        if (uri.isOpaque()) {
            return false;
        }
        for (String name : queryFilters) {
            if (uri.getQueryParameter(name) != null) {
                return true;
            }
        }
        return false;
    }

}
