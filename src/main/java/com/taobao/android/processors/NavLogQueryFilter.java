package com.taobao.android.processors;

import android.net.Uri;

import java.util.List;

/**
 * Scheme, host and path always pass, so only the query check can reject. The query keys are
 * held in a NavLogQueryKeys list, which starts empty.
 */
class NavLogQueryFilter implements com.taobao.android.nav.k {
    private List<String> queryFilters;
    final List<com.taobao.android.nav.k> owner;

    NavLogQueryFilter(List<com.taobao.android.nav.k> owner) {
        this.owner = owner;
        queryFilters = new NavLogQueryKeys(this);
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
        // With no query keys, every URI passes.
        if (queryFilters.size() == 0) {
            return true;
        }
        // getQueryParameter throws on opaque URIs, so they are rejected first.
        if (uri.isOpaque()) {
            return false;
        }
        for (String item : queryFilters) {
            if (uri.getQueryParameter(item) != null) {
                return true;
            }
        }
        return false;
    }
}
