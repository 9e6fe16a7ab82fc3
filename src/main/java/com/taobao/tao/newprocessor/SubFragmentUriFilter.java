/*
 * Matches a URI purely on its query. Scheme, host and path always pass, and queryFilter accepts
 * the URI when the useFragment parameter is present.
 */
package com.taobao.tao.newprocessor;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.List;

class SubFragmentUriFilter implements UriFilter {
    final SubFragmentUriFilterList owner;
    private List<String> queryFilters;

    SubFragmentUriFilter(SubFragmentUriFilterList owner) {
        this.owner = owner;
        queryFilters = new SubFragmentQueryKeys(this);
    }

    @Override
    public boolean schemeFilter(String protocol) {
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
    public boolean queryFilter(Uri data) {
        if (queryFilters.size() == 0) {
            return true;
        } else if (data.isOpaque()) {
            return false;
        }

        for (String key : queryFilters) {
            // Presence is all that counts: useFragment=false or an empty useFragment= still yields
            // a non-null value and matches.
            if (data.getQueryParameter(key) != null) {
                return true;
            }
        }
        return false;
    }
}
