/*
 * Accepts http or https links to one host and one exact path whose query carries at least one name
 * from its own list. A null scheme, host or path also passes its check.
 */
package com.taobao.android.detail2.core.framework;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.List;

class NewDetailShareItemUriFilter implements k {
    final NewDetailShareUriFilterList outerList;
    private List<String> queryFilters;

    NewDetailShareItemUriFilter(NewDetailShareUriFilterList outerList) {
        this.outerList = outerList;
        this.queryFilters = new NewDetailShareItemQueryNames(this);
    }

    @Override // com.taobao.android.nav.k
    public boolean schemeFilter(String scheme) {
        return scheme == null || scheme.equals("https") || scheme.equals("http");
    }

    @Override // com.taobao.android.nav.k
    public boolean hostFilter(String host) {
        return host == null || host.equals("item.shop.example");
    }

    @Override // com.taobao.android.nav.k
    public boolean pathFilter(String path) {
        // This is an exact, case-sensitive comparison, so /item.htm/ or /ITEM.htm fails.
        return path == null || path.equals("/item.htm");
    }

    @Override // com.taobao.android.nav.k
    public boolean queryFilter(Uri uri) {
        // With an empty name list, any URI passes, even an opaque one.
        if (this.queryFilters.size() == 0) {
            return true;
        }
        if (uri.isOpaque()) {
            return false;
        }
        // A name given with an empty value, as in ?x=, still counts, because getQueryParameter
        // returns an empty string rather than null.
        for (String name : this.queryFilters) {
            if (uri.getQueryParameter(name) != null) {
                return true;
            }
        }
        return false;
    }
}
