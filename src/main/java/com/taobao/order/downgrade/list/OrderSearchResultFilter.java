/*
 * Checks a URI against one fixed search-result page. Only two web schemes are accepted, and the
 * host and path must equal fixed strings exactly. Each part test passes on null. The caller also
 * requires queryFilter, which needs at least one listed query name to be present once any names
 * are configured.
 */
package com.taobao.order.downgrade.list;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.ArrayList;
import java.util.List;

class OrderSearchResultFilter implements k {

    final List<k> outer;

    OrderSearchResultFilter(List<k> outer) {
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
        return host.equals("taobao.com");
    }

    @Override
    public boolean pathFilter(String path) {
        if (path == null) {
            return true;
        }
        return path.equals("/order_search_result.htm");
    }

    @Override
    public boolean queryFilter(Uri uri) {
        // No names are configured here, so this returns true immediately.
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
