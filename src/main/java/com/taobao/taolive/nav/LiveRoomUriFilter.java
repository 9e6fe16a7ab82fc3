/*
 * URI filter that accepts any scheme and a host and path that are either absent or equal to fixed
 * values. It also requires the query to hold at least one of the configured parameter names,
 * unless that list is empty.
 */
package com.taobao.taolive.nav;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.List;

class LiveRoomUriFilter implements UriFilter {
    final LiveRoomUriFilterList processorNode;
    private List<String> queryFilters;

    LiveRoomUriFilter(LiveRoomUriFilterList liveRoomProcessorNode_1) {
        this.processorNode = liveRoomProcessorNode_1;
        this.queryFilters = new LiveRoomQueryNames(this);
    }

    @Override
    public boolean hostFilter(String str) {
        // A null host passes, so a URI without an authority is not rejected on host.
        if (str == null) {
            return true;
        }
        if (str.equals("mobile.example")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean pathFilter(String str) {
        if (str == null) {
            return true;
        }
        if (str.equals("/taolive/video.html")) {
            return true;
        }
        return false;
    }

    @Override
    public boolean queryFilter(Uri uri) {
        // An empty list accepts any query.
        if (this.queryFilters.size() == 0) {
            return true;
        }
        // Android's getQueryParameter throws UnsupportedOperationException on opaque URIs such as
        // mailto:x, so they are rejected before the loop.
        if (uri.isOpaque()) {
            return false;
        }
        for (String str : this.queryFilters) {
            // Presence is enough: for "?id=" the value is "" rather than null, so it still
            // matches.
            if (uri.getQueryParameter(str) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean schemeFilter(String str) {
        // Every scheme is accepted, including null.
        return true;
    }
}
