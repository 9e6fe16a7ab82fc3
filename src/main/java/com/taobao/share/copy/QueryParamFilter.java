/*
 * A UriFilter that accepts any scheme, host and path and decides by query parameters alone: a URI
 * passes when it carries at least one key from its key list. The list is built in the constructor
 * as a QueryKeyList, so it starts with one key.
 */
package com.taobao.share.copy;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.List;

class QueryParamFilter implements UriFilter {

    final UriFilterList owner;

    private List<String> queryFilters;

    QueryParamFilter(UriFilterList owner) {
        this.owner = owner;
        queryFilters = new QueryKeyList(this);
    }

    @Override
    public boolean schemeFilter(String scheme) {
        return true;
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
        // An empty key list matches every URI.
        if (queryFilters.size() == 0) {
            return true;
        }

        // Opaque URIs have no parsable query, and Android's getQueryParameter throws
        // UnsupportedOperationException on them, so they are rejected before the lookup.
        if (uri.isOpaque()) {
            return false;
        }

        // Matches when any of the configured query parameters is present
        for (String queryFilter : queryFilters) {
            if (uri.getQueryParameter(queryFilter) != null) {
                return true;
            }
        }

        return false;
    }
}
