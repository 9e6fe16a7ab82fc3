/*
 * Recognises one fixed navigation target. The scheme must be one of two values, and the host and
 * path must equal fixed strings. Each part is compared case-sensitively, with null treated as a
 * match. The caller also requires the query test, which currently passes every URI because its
 * name list is empty.
 */
package com.taobao.order.downgrade.list;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.ArrayList;
import java.util.List;

class MyOrdersFilter implements k {

    final List<k> outer;

    MyOrdersFilter(List<k> outer) {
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
        return scheme.equals("https") || scheme.equals("taobao");
    }

    @Override
    public boolean hostFilter(String host) {
        if (host == null) {
            return true;
        }
        return host.equals("go");
    }

    @Override
    public boolean pathFilter(String path) {
        if (path == null) {
            return true;
        }
        return path.equals("/my_orders");
    }

    @Override
    public boolean queryFilter(Uri uri) {
        if (queryFilters.size() == 0) {
            return true;
        }
        // Checked before the loop because getQueryParameter throws on opaque URIs.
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
