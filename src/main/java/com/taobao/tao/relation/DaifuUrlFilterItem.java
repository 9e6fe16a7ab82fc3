/*
 * Matches a URI against fixed criteria: any scheme, host "shortlink.example" or absent, path
 * "/n/im/biz/order" or absent, and at least one listed query parameter when the name list is
 * non-empty.
 */
package com.taobao.tao.relation;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.List;

class DaifuUrlFilterItem implements k {
    final NavRelationDaifuUrlUriFilterList outerList;
    private List<String> queryFilters;

    DaifuUrlFilterItem(NavRelationDaifuUrlUriFilterList outerList) {
        this.outerList = outerList;
        this.queryFilters = new NavRelationDaifuUrlQueryNames(this);
    }

    @Override
    public boolean schemeFilter(String str) {
        return true;
    }

    @Override
    public boolean hostFilter(String str) {
        return str == null || str.equals("shortlink.example");
    }

    @Override
    public boolean pathFilter(String str) {
        return str == null || str.equals("/n/im/biz/order");
    }

    @Override
    public boolean queryFilter(Uri uri) {
        // An empty name list accepts any query.
        if (this.queryFilters.size() == 0) {
            return true;
        }
        // getQueryParameter throws on opaque URIs such as "mailto:x", so those are rejected before
        // the loop.
        if (uri.isOpaque()) {
            return false;
        }
        // One listed parameter present is enough; "?a=" still counts, since only null is rejected.
        for (String queryParameter : this.queryFilters) {
            if (uri.getQueryParameter(queryParameter) != null) {
                return true;
            }
        }
        return false;
    }
}
