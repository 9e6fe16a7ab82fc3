/*
 * Accepts http or https URIs on m.taobao.com with path /index.htm. A part that is absent passes
 * its check, so a relative URI such as "/index.htm" alone also matches.
 */
package com.taobao.performance;

import android.net.Uri;

import com.taobao.android.nav.NavUriFilter;

import java.util.ArrayList;
import java.util.List;

class HomePageUriFilter implements NavUriFilter {

    final  List<NavUriFilter> uriFilterList;

    private List<String> queryFilters;

    HomePageUriFilter(List<NavUriFilter> uriFilterList){
        this.uriFilterList = uriFilterList;
        this.queryFilters =  new ArrayList<String>() {{}};
    }

    // A missing host, path or scheme does not rule the URI out.
    @Override
    public boolean hostFilter(String host) {
        return host == null || host.equals("m.taobao.com")?true:false;
    }

    @Override
    public boolean pathFilter(String path) {
        return path == null || path.equals("/index.htm")?true:false;
    }

    @Override
    public boolean queryFilter(Uri uri) {
        // With the empty list set in the constructor, this returns true for every URI.
        if(queryFilters.size() == 0){
            return true;
        }
        // Uri.getQueryParameter throws on opaque URIs such as "mailto:x", so those are refused
        // before the loop.
        if(uri.isOpaque()){
            return false;
        }
        for(String query:queryFilters){
            if(uri.getQueryParameter(query) != null){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean schemeFilter(String scheme) {
        // equals is case-sensitive, so a scheme written as "HTTP" fails this check.
        return scheme == null || (scheme.equals("https") || scheme.equals("http"))?true:false;
    }
}
