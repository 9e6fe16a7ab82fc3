/*
 * Lets navigation URIs through unless their host contains "short.shop.example". The scheme and
 * path checks always pass. The query check passes while its key list is empty; otherwise it needs
 * a hierarchical URI that carries at least one listed key.
 */
package com.taobao.family.globalbubble;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.ArrayList;
import java.util.List;

class BubbleUriFilter implements k {
    private List<String> queryFilters = new ArrayList<String>() {
    };

    final List<k> outerItems;
    BubbleUriFilter(List<k> items) {
        this.outerItems = items;
    }

    @Override
    public boolean schemeFilter(String scheme) {
        return true;
    }

    @Override
    public boolean hostFilter(String host) {
        // A URI with no host is accepted, so only a host that is present and contains the blocked
        // text is rejected.
        if (host == null) {
            return true;
        }
        if (host.contains("short.shop.example")) {
            return false;
        }
        return true;
    }

    @Override
    public boolean pathFilter(String path) {
        return true;
    }

    @Override
    public boolean queryFilter(Uri data) {
        boolean result = false;
        // An empty key list accepts every URI, opaque ones included, before the opaque check runs.
        if (queryFilters.size()==0){
            result=true;
        }else if (data.isOpaque()) {
            result = false;
        } else {
            // Stops at the first key that has a value, so any one listed key is enough to match.
            for (String key : queryFilters) {
                String value = data.getQueryParameter(key);
                if (value != null) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
