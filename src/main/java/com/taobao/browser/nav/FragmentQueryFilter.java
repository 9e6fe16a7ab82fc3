/*
 * URI filter that ignores scheme and host. It accepts a URI whose path contains a fixed segment
 * and whose query carries at least one listed parameter.
 */
package com.taobao.browser.nav;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;
import java.util.List;

class FragmentQueryFilter implements UriFilter {

    private List<String> queryFilters;

    FragmentQueryFilter() {
        this.queryFilters = new ArrayList<String>() {
            {
                add("wh_pid");
            }
        };
    }

    @Override
    public boolean hostFilter(String host) {
        return true;
    }

    @Override
    public boolean pathFilter(String path) {

        // A missing path counts as a match.
        if (path == null) {
            return true;
        }

        return path.contains("/wow/a/act");
    }

    @Override
    public boolean queryFilter(Uri uri) {

        if (queryFilters.size() == 0) {
            return true;
        }

        // Opaque URIs such as mailto: have no query to read, and Android's getQueryParameter
        // throws on them.
        if (uri.isOpaque()) {
            return false;
        }

        for (String query : queryFilters) {
            // An empty value still counts, since only an absent parameter yields null.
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
