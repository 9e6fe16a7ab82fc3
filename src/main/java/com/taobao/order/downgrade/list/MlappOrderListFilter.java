/*
 * Tests one URI against one fixed page pattern. The scheme, host and path are each compared
 * exactly and case-sensitively, and an optional query-name check is added. The caller requires all
 * four results to be true. A null part counts as a match.
 */
package com.taobao.order.downgrade.list;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.ArrayList;
import java.util.List;

class MlappOrderListFilter implements k {

    final List<k> outer;

    MlappOrderListFilter(List<k> outer) {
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
        return scheme.equals("https") || scheme.equals("taobao") || scheme.equals("http");
    }

    @Override
    public boolean hostFilter(String host) {
        if (host == null) {
            return true;
        }
        return host.equals("h5.m.taobao.com");
    }

    @Override
    public boolean pathFilter(String path) {
        if (path == null) {
            return true;
        }
        return path.equals("/mlapp/olist.html");
    }

    @Override
    public boolean queryFilter(Uri uri) {
        // The name list stays empty as built, so this returns true for every URI and the checks
        // below never run.
        if (queryFilters.size() == 0) {
            return true;
        }
        // getQueryParameter throws on opaque URIs, so they are rejected before the loop.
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
