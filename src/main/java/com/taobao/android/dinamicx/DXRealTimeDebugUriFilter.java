/*
 * Accepts http or https links to one host at one exact page path, further narrowed by requiring at
 * least one query parameter from its name list.
 */
package com.taobao.android.dinamicx;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.List;

class DXRealTimeDebugUriFilter implements k {
    final DXRealTimeDebugUriFilterList outerList;
    private List<String> queryFilters;

    DXRealTimeDebugUriFilter(DXRealTimeDebugUriFilterList outerList) {
        this.outerList = outerList;
        this.queryFilters = new DXRealTimeDebugQueryNames(this);
    }

    @Override // com.taobao.android.nav.k
    public boolean schemeFilter(String scheme) {
        // Only null, https and http pass. String.equals is case-sensitive, so a scheme of HTTPS is
        // rejected.
        return scheme == null || scheme.equals("https") || scheme.equals("http");
    }

    @Override // com.taobao.android.nav.k
    public boolean hostFilter(String host) {
        return host == null || host.equals("m.shop.example");
    }

    @Override // com.taobao.android.nav.k
    public boolean pathFilter(String path) {
        return path == null || path.equals("/homepage/preview.htm");
    }

    @Override // com.taobao.android.nav.k
    public boolean queryFilter(Uri uri) {
        if (this.queryFilters.size() == 0) {
            return true;
        }
        if (uri.isOpaque()) {
            return false;
        }
        // Example: with names a and b, ?b=1 passes on the second name, while ?c=1 checks both
        // names, finds neither and falls through to false.
        for (String name : this.queryFilters) {
            if (uri.getQueryParameter(name) != null) {
                return true;
            }
        }
        return false;
    }
}
