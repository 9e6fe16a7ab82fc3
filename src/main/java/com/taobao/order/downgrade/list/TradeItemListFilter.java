/*
 * Identifies one bought-items page from a URI by requiring the scheme (two web schemes are
 * accepted), the host and the full path to match exactly. The caller needs all four checks to be
 * true. Comparisons are case-sensitive, so an upper-case host fails, while a null host or path
 * passes.
 */
package com.taobao.order.downgrade.list;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.ArrayList;
import java.util.List;

class TradeItemListFilter implements k {

    final List<k> outer;

    TradeItemListFilter(List<k> outer) {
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
        return host.equals("trade.taobao.com");
    }

    @Override
    public boolean pathFilter(String path) {
        if (path == null) {
            return true;
        }
        return path.equals("/trade/itemlist/list_bought_items.htm");
    }

    @Override
    public boolean queryFilter(Uri uri) {
        if (queryFilters.size() == 0) {
            return true;
        }
        if (uri.isOpaque()) {
            return false;
        }
        // One listed name being present is enough. With the list empty as built, the size check
        // above returns before this loop.
        for (String name : queryFilters) {
            if (uri.getQueryParameter(name) != null) {
                return true;
            }
        }
        return false;
    }
}
