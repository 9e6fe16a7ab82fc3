/*
 * Accepts a URI whose scheme is http, https, taobao or absent, with any host, and whose path is
 * /coudan/search_product.htm or absent. The query check passes when the key list is empty;
 * otherwise at least one listed key must be present.
 */
package com.taobao.search.searchdoor;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.ArrayList;
import java.util.List;

class CouponSRPUriFilter implements k {
    final List<k> owner;

    // query keys to look for; an empty list lets any query pass
    private List<String> queryFilters;
    
    CouponSRPUriFilter(List<k> owner) {
        this.owner = owner;
        this.queryFilters = new ArrayList<String>() {
        };
    }

    @Override
    public boolean hostFilter(String host) {
        return true;
    }

    @Override
    public boolean pathFilter(String path) {
        if (path == null) {
            return true;
        }

        return path.equals("/coudan/search_product.htm");
    }

    @Override
    public boolean queryFilter(Uri uri) {
        if (queryFilters.size() == 0)
            return true;

        // getQueryParameter throws on opaque URIs such as mailto:x, so these are rejected before
        // any lookup.
        if (uri.isOpaque()) {
            return false;
        }

        for (String keyConfig : queryFilters) {
            String k = keyConfig;
            if (uri.getQueryParameter(k) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean schemeFilter(String scheme) {
        if (scheme == null) {
            return true;
        }
        // The comparison is case-sensitive, so a scheme of HTTPS is rejected.
        if (!scheme.equals("https") && !scheme.equals("http") && !scheme.equals("taobao")) {
            return false;
        }
        return true;
    }
}
