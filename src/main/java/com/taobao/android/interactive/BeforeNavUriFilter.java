/*
 * Matches URIs by host and by two fixed paths and accepts any scheme; a null host or path counts
 * as a match. The query test then requires at least one name from VideoListBeforeNavQueryNames to
 * appear in the URI.
 */
package com.taobao.android.interactive;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.List;

class BeforeNavUriFilter implements UriFilter
{
    private List<String> queryFilters;

    BeforeNavUriFilter(VideoListBeforeNavUriFilterList owner)
    {
        this.queryFilters = new VideoListBeforeNavQueryNames(this);
    }

    @Override
    public boolean hostFilter(String host)
    {
        return host == null ? true : host.equals("market.m.shop.example");
    }

    @Override
    public boolean pathFilter(String path)
    {
        return path == null ? true : path.equals("/app/tb-source-app/video-fullpage/pages/index") || path.equals("/app/tb-source-app/video-fullpage/pages/index2");
    }

    @Override
    public boolean queryFilter(Uri uri)
    {
        // An empty name list accepts every URI. An opaque URI such as mailto:x is rejected because
        // getQueryParameter throws on it.
        if (this.queryFilters.size() == 0)
        {
            return true;
        }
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
