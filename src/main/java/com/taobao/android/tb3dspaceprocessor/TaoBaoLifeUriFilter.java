/*
 * Sets the URI rules for TaoBaoLifeIntentFilter: any scheme passes, the host must be
 * tb3dspaceprocessor and the path /acetiny, with a missing host or path also accepted. The query
 * list starts empty, so the query check passes every URI.
 */
package com.taobao.android.tb3dspaceprocessor;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;
import java.util.List;

class TaoBaoLifeUriFilter implements UriFilter {
    /**
     * Holds the list this filter was added to. It is not read in this class.
     */
    final List<UriFilter> owner;
    private List<String> queryFilters;

    TaoBaoLifeUriFilter(List<UriFilter> hostFilterItems) {
        owner = hostFilterItems;
        queryFilters = new ArrayList<String>();
    }

    @Override
    public boolean hostFilter(String host) {
        // A URI without a host, such as a relative one, passes this check.
        if (host == null) {
            return true;
        }
        if (host.equals("tb3dspaceprocessor")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean pathFilter(String path) {
        if (path == null) {
            return true;
        }
        if (path.equals("/acetiny")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean queryFilter(Uri uri) {
        // An empty list accepts the URI before the opaque check, so opaque URIs pass too.
        if (queryFilters.size() == 0) {
            return true;
        }
        // Android's Uri.getQueryParameter throws on opaque URIs, so they are rejected first.
        if (uri.isOpaque()) {
            return false;
        }
        for (String query : queryFilters) {
            if (uri.getQueryParameter(query) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean schemeFilter(String scheme) {
        return true;
    }
}
