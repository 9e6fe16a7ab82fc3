/*
 * Match rule for the ask-everyone publish page: an http or https scheme, the fixed host and the
 * exact publish path, plus the shared query-key check.
 */
package com.taobao.ask.nav;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;
import java.util.List;

class AskPublishUriFilterItem implements UriFilter {

    final List<UriFilter> outer;
    private List<String> queryFilters;

    AskPublishUriFilterItem(List<UriFilter> outer) {
        this.outer = outer;

        // query keys of which one must be present; empty accepts any query
        queryFilters = new ArrayList<String>() {
        };
    }

    @Override
    public boolean schemeFilter(String scheme) {
        // A missing part passes rather than fails, so each part can only reject a URI when it is
        // present and different.
        if (scheme == null) {
            return true;
        }
        return scheme.equals("https")||scheme.equals("http");
    }

    @Override
    public boolean hostFilter(String host) {
        if (host == null) {
            return true;
        }
        return host.equals("h5.m.shop.example");
    }

    @Override
    public boolean pathFilter(String path) {
        if (path == null){
            return true;
        }
        return path.equals("/ask-everyone/publish.htm");
    }

    @Override
    public boolean queryFilter(Uri uri) {
        boolean result = false;
        // No keys are configured, so this check always passes; the opaque-URI rejection applies
        // only once keys exist, because getQueryParameter throws on opaque URIs.
        if (queryFilters.size() == 0) {
            result = true;
        } else {
            if (uri.isOpaque()) {
                return false;
            }

            for (String queryKey : queryFilters) {
                if (uri.getQueryParameter(queryKey) != null) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
