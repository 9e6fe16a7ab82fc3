/*
 * Accepts http or https links on either of two hosts with one exact path. When its name list is
 * not empty, it also requires at least one listed query parameter.
 */
package com.taobao.android.detail2.core.framework;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.List;

class NewDetailShareMarketUriFilter implements k {
    final NewDetailShareUriFilterList outerList;
    private List<String> queryFilters;

    NewDetailShareMarketUriFilter(NewDetailShareUriFilterList outerList) {
        this.outerList = outerList;
        this.queryFilters = new NewDetailShareMarketQueryNames(this);
    }

    @Override // com.taobao.android.nav.k
    public boolean schemeFilter(String scheme) {
        return scheme == null || scheme.equals("https") || scheme.equals("http");
    }

    @Override // com.taobao.android.nav.k
    public boolean hostFilter(String host) {
        // A null host, as in a relative URI, passes here too, so the exact path and the query
        // names alone then decide the match.
        return host == null || host.equals("market.m.shop.example") || host.equals("market.wapa.shop.example");
    }

    @Override // com.taobao.android.nav.k
    public boolean pathFilter(String path) {
        return path == null || path.equals("/app/tb-source-app/video-fullpage/pages/index2");
    }

    @Override // com.taobao.android.nav.k
    public boolean queryFilter(Uri uri) {
        if (this.queryFilters.size() == 0) {
            return true;
        }
        // Opaque URIs are rejected first because getQueryParameter throws
        // UnsupportedOperationException for them.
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
