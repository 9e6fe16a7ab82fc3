/*
 * Accepts short-link URIs with host tb.cn and path /x/sz/. Scheme, host and path are compared by
 * exact, case-sensitive equality. A null value passes its check. It belongs to
 * SettingUriFilterList, so a match counts as a settings navigation.
 */
package com.taobao.tao.newprocessor;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.List;

class ShortLinkUriFilter implements UriFilter {
    final SettingUriFilterList owner;
    private List<String> queryFilters;

    ShortLinkUriFilter(SettingUriFilterList owner) {
        this.owner = owner;
        queryFilters = new ShortLinkQueryKeys(this);
    }

    @Override
    public boolean schemeFilter(String protocol) {
        // A null scheme passes, so a relative URI with no scheme is judged only on host and path.
        if (protocol == null) {
            return true;
        }
        return protocol.equals("https") ||
                protocol.equals("http") ||
                protocol.equals("taobao");
    }

    @Override
    public boolean hostFilter(String host) {
        if (host == null) {
            return true;
        }
        return host.equals("tb.cn");
    }

    @Override
    public boolean pathFilter(String path) {
        if (path == null) {
            return true;
        }
        // The trailing slash is required: /x/sz fails, and /x/sz/abc fails too, since this is
        // equality, not a prefix test.
        return path.equals("/x/sz/");
    }

    @Override
    public boolean queryFilter(Uri data) {
        // With the empty ShortLinkQueryKeys this returns true before the opaque check.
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
