/*
 * Applies only a query-key test, accepting every scheme, host and path. It passes when no keys are
 * listed, and otherwise when a hierarchical URI has one of the keys. Since the key list is created
 * empty, every URI currently passes.
 */
package com.taobao.android.processors;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

class WelcomeQueryFilter implements com.taobao.android.nav.k {
    private List<String> queryFilters;
    final List<com.taobao.android.nav.k> owner;

    WelcomeQueryFilter(List<com.taobao.android.nav.k> owner) {
        this.owner = owner;
        queryFilters = new ArrayList<String>() {{
        }};
    }

    @Override
    public boolean schemeFilter(String s) {
        return true;
    }

    @Override
    public boolean hostFilter(String s) {
        return true;
    }

    @Override
    public boolean pathFilter(String s) {
        return true;
    }

    @Override
    public boolean queryFilter(Uri uri) {
        // Returns before the opacity test, so with no keys even opaque URIs are accepted.
        if (queryFilters.size() == 0) {
            return true;
        }
        // getQueryParameter does not work on opaque URIs, so they fail here before the loop.
        if (uri.isOpaque()) {
            return false;
        }
        for (String item : queryFilters) {
            // Any single listed key being present is a match; otherwise the loop ends in false.
            if (uri.getQueryParameter(item) != null) {
                return true;
            }
        }
        return false;
    }
}
