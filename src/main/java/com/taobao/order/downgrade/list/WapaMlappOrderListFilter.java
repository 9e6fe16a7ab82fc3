/*
 * Tests a URI against one fixed page on a separate host that shares its path with
 * MlappOrderListFilter. The scheme (three are accepted), host and path must match exactly, and
 * null parts count as matches. The query check passes for every URI while its name list stays
 * empty.
 */
package com.taobao.order.downgrade.list;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.ArrayList;
import java.util.List;

class WapaMlappOrderListFilter implements k {

    final List<k> outer;

    WapaMlappOrderListFilter(List<k> outer) {
        this.outer = outer;
        queryFilters = new ArrayList<String>() {
        };
    }

    private List<String> queryFilters;

    @Override
    public boolean schemeFilter(String scheme) {
        if (scheme == null) {
            // A null scheme passes, so a URI with no scheme is judged on host and path alone.
            return true;
        }
        return scheme.equals("https") || scheme.equals("taobao") || scheme.equals("http");
    }

    @Override
    public boolean hostFilter(String host) {
        if (host == null) {
            return true;
        }
        return host.equals("h5.wapa.taobao.com");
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
        if (queryFilters.size() == 0) {
            return true;
        }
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
