/*
 * A URI filter that accepts every scheme, host and path and judges a URI only by its query: it
 * passes when any listed parameter name is present. The name list is built empty, so every URI
 * passes.
 */
package com.taobao.tao.tbmainfragment;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;
import java.util.List;

class QueryFilterItem implements UriFilter {

    final List<UriFilter> parentList;

    private List<String> queryFilters;

    QueryFilterItem(List<UriFilter> uriFilters) {
        parentList = uriFilters;
        queryFilters = new ArrayList<String>() {
            {
            }
        };
    }

    @Override
    public boolean hostFilter(String host) {
        return true;
    }

    @Override
    public boolean pathFilter(String path) {
        return true;
    }

    @Override
    public boolean queryFilter(Uri uri) {
        // An empty list accepts every URI
        if (queryFilters.size() == 0) {
            return true;
        }
        // Uri.getQueryParameter throws on opaque URIs such as mailto:x, so these are rejected
        // before any lookup.
        if (uri.isOpaque()) {
            return false;
        } else {
            for (String p : queryFilters) {
                // A parameter present with an empty value still counts, since only null means
                // absent.
                if (uri.getQueryParameter(p) != null) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean schemeFilter(String scheme) {
        return true;
    }
}
