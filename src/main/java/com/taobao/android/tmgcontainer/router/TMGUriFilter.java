/*
 * Accepts uris whose scheme is http, https or absent and whose query has a tmg_container
 * parameter; host and path are not checked.
 */
package com.taobao.android.tmgcontainer.router;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TMGUriFilter
  implements UriFilter
{
  private List<String> queryFilters = new ArrayList()
  {
    {
      add("tmg_container");
    }
  };
  
  public boolean hostFilter(String host)
  {
    return true;
  }
  
  public boolean pathFilter(String path)
  {
    return true;
  }
  
  public boolean queryFilter(Uri uri)
  {
    if (queryFilters.size() == 0) {
      return true;
    }
    // Android's getQueryParameter throws on opaque uris such as mailto:x, so those are rejected
    // before the loop.
    if (uri.isOpaque()) {
      return false;
    }
    Iterator iterator = queryFilters.iterator();
    while (iterator.hasNext()) {
      if (uri.getQueryParameter((String)iterator.next()) != null) {
        return true;
      }
    }
    return false;
  }
  
  public boolean schemeFilter(String scheme)
  {
    // A null scheme passes, as for a relative uri like /item?tmg_container=1.
    if (scheme == null) {
      return true;
    }
    return (scheme.equals("https")) || (scheme.equals("http"));
  }
}
