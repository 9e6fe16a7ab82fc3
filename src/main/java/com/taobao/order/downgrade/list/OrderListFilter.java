/*
 * Matches URIs for one order-list route by comparing the scheme (three are accepted), host and
 * path exactly, plus a query-name test. Each test returns true for a null part, so a URI whose
 * path is missing is judged on scheme and host alone.
 */
package com.taobao.order.downgrade.list;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.ArrayList;
import java.util.List;

class OrderListFilter implements k {

    final List<k> outer;

    OrderListFilter(List<k> outer) {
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
        return host.equals("taobao.trade.order");
    }

    @Override
    public boolean pathFilter(String path) {
        if (path == null) {
            return true;
        }
        return path.equals("/orderlist.htm");
    }

    @Override
    public boolean queryFilter(Uri uri) {
        // An empty name list means no query requirement. As constructed the list is empty, so
        // every URI passes here.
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
