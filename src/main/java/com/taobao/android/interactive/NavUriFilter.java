/*
 * Accepts any scheme, host and path, so queryFilter alone decides. A URI passes when the name list
 * is empty or any listed query parameter is present; for example, ?a= or ?a=1 matches a list
 * holding a.
 */
package com.taobao.android.interactive;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.List;

class NavUriFilter implements UriFilter
{
    private List<String> queryFilters;

    NavUriFilter(VideoListNavUriFilterList owner)
    {
        this.queryFilters = new VideoListNavQueryNames(this);
    }

    @Override
    public boolean hostFilter(String host)
    {
        return true;
    }

    @Override
    public boolean pathFilter(String path)
    {
        return true;
    }

    @Override
    public boolean queryFilter(Uri uri)
    {
        if (this.queryFilters.size() == 0)
        {
            return true;
        }
        // Opaque URIs are refused before getQueryParameter is called, since it throws for them.
        if (uri.isOpaque())
        {
            return false;
        }
        for (String queryParameter : this.queryFilters)
        {
            if (uri.getQueryParameter(queryParameter) != null)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean schemeFilter(String scheme)
    {
        return true;
    }
}
