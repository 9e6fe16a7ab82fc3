/*
 * Match rule for the new-feature navigation URIs: scheme, host and path always pass, so only the
 * query check can reject a URI.
 */
package com.taobao.appbundle.processor;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;
import java.util.List;

class NewFeatureUriFilterItem implements UriFilter {

    final List<UriFilter> outer;
    private List<String> queryFilters;

    NewFeatureUriFilterItem(List<UriFilter> outer) {
        this.outer = outer;

        // query keys of which one must be present; empty accepts any query
        queryFilters = new ArrayList<String>() {
        };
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
        boolean result = false;
        if (queryFilters.size() == 0) {
            result = true;
        } else {
            // Android's Uri.getQueryParameter throws on opaque URIs such as mailto:a@b, so those
            // are rejected before the loop.
            if (uri.isOpaque()) {
                return false;
            }

            for (String queryKey : queryFilters) {
                if (uri.getQueryParameter(queryKey) != null) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
