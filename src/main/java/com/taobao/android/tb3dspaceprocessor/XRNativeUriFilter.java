/*
 * Accepts any scheme, host and path, so only the query decides. A URI matches when it is
 * hierarchical and has a forceinstallt3d or installt3d parameter.
 */
package com.taobao.android.tb3dspaceprocessor;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;
import java.util.List;

class XRNativeUriFilter implements UriFilter {
    final List<UriFilter> owner;
    private List<String> queryFilters;

    XRNativeUriFilter(List<UriFilter> hostFilterItems) {
        owner = hostFilterItems;
        queryFilters = new ArrayList<String>() {
            {
                add("forceinstallt3d");
                add("installt3d");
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
        if (queryFilters.size() == 0) {
            return true;
        }
        // Android's Uri.getQueryParameter throws on opaque URIs, so they are rejected first.
        if (uri.isOpaque()) {
            return false;
        }
        for (String query : queryFilters) {
            // A present parameter with an empty value yields "" rather than null, so it still
            // matches.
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
