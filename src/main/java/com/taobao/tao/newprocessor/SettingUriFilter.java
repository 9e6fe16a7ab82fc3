/*
 * Accepts URIs that point at the two settings paths on m.taobao.com. Each part is compared by
 * exact, case-sensitive equality. A null scheme, host or path passes its check. With no query
 * keys, the query check always succeeds.
 */
package com.taobao.tao.newprocessor;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.List;

class SettingUriFilter implements UriFilter {
    final SettingUriFilterList owner;
    private List<String> queryFilters;

    SettingUriFilter(SettingUriFilterList owner) {
        this.owner = owner;
        queryFilters = new SettingQueryKeys(this);
    }

    @Override
    public boolean schemeFilter(String protocol) {
        // A null scheme passes, so a scheme-less URI such as the bare path
        // /go/mytaobaocommonsettings, with null host as well, can still match.
        if (protocol == null) {
            return true;
        }
        // String.equals is case-sensitive, so a scheme given as HTTPS is rejected.
        return protocol.equals("https") ||
                protocol.equals("http") ||
                protocol.equals("taobao");
    }

    @Override
    public boolean hostFilter(String host) {
        if (host == null) {
            return true;
        }
        // Only this exact host is accepted; a different subdomain or an added port-free variant
        // with trailing dot fails.
        return host.equals("m.taobao.com");
    }

    @Override
    public boolean pathFilter(String path) {
        if (path == null) {
            return true;
        }
        // Paths must match in full; /go/mytaobao/settings/ with a trailing slash fails.
        return path.equals("/go/mytaobao/settings") ||
                path.equals("/go/mytaobaocommonsettings");
    }

    @Override
    public boolean queryFilter(Uri data) {
        // With the empty SettingQueryKeys this returns true before the opaque check.
        if (queryFilters.size() == 0) {
            return true;
        } else if (data.isOpaque()) {
            return false;
        }

        for (String key: queryFilters) {
            if (data.getQueryParameter(key) != null) {
                return true;
            }
        }
        return false;
    }
}
