/*
 * Accepts URIs whose scheme is http, https, empty or absent and whose host is one fixed name or
 * absent, on any path, as long as the query holds at least one name from its list.
 */
package com.taobao.android.detail2.core.framework;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.List;

class NewDetailInnerUriFilter implements k {
    final NewDetailInnerUriFilterList outerList;
    private List<String> queryFilters;

    NewDetailInnerUriFilter(NewDetailInnerUriFilterList outerList) {
        this.outerList = outerList;
        this.queryFilters = new NewDetailInnerQueryNames(this);
    }

    @Override // com.taobao.android.nav.k
    public boolean schemeFilter(String scheme) {
        // A null scheme, as in a relative URI, passes, and so does an empty one.
        return scheme == null || scheme.equals("https") || scheme.equals("http") || scheme.equals("");
    }

    @Override // com.taobao.android.nav.k
    public boolean hostFilter(String host) {
        return host == null || host.equals("newdetail.shop.example");
    }

    @Override // com.taobao.android.nav.k
    public boolean pathFilter(String path) {
        return true;
    }

    @Override // com.taobao.android.nav.k
    public boolean queryFilter(Uri uri) {
        if (this.queryFilters.size() == 0) {
            return true;
        }
        // getQueryParameter throws on an opaque URI such as mailto:x, so opaque URIs are rejected
        // before the loop.
        if (uri.isOpaque()) {
            return false;
        }
        for (String name : this.queryFilters) {
            if (uri.getQueryParameter(name) != null) {
                return true;
            }
        }
        return false;
    }
}
