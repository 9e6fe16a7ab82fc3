package com.taobao.fscrmid.nav;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.ArrayList;
import java.util.List;

class FullPageUriFilter implements k {
    private List<String> queryFilters = new ArrayList<String>() {
    };

    final List<k> outerItems;
    FullPageUriFilter(List<k> items) {
        this.outerItems = items;
    }

    @Override
    public boolean schemeFilter(String scheme) {
        if (scheme == null){
            return true;
        }
        // The comparison is case-sensitive, so "HTTPS" fails.
        if(scheme.equals("https")||scheme.equals("http")){
            return true;
        }
        return false;
    }

    @Override
    public boolean hostFilter(String host) {
        if (host == null) {
            return true;
        }
        // Exact equality, so a subdomain such as "m.market.shop.example" is rejected.
        if (host.equals("market.shop.example")||host.equals("market.pre.shop.example")){
            return true;
        }
        return false;
    }

    @Override
    public boolean pathFilter(String path) {
        if (path == null) {
            return true;
        }

        // The path must match exactly; a trailing slash fails.
        if (path.equals("/app/tb-source-app/video-fullpage/pages/index2")){
            return true;
        }
        return false;
    }

    @Override
    public boolean queryFilter(Uri data) {
        boolean result = false;
        // With no keys configured, every URI passes this stage, regardless of its query.
        if (queryFilters.size()==0){
            result=true;
        }else if (data.isOpaque()) {
            result = false;
        } else {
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
