/*
 * A URI filter that accepts any host and path and a scheme of poplayer or none. When query names
 * are set, the query must also hold at least one of them.
 */
package com.taobao.tbpoplayer.adapter;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.Iterator;
import java.util.List;

class PopLayerUriFilter
  implements UriFilter
{
  final PopLayerNavUriFilterList filterList;
  private List<String> queryFilters;
  
  PopLayerUriFilter(PopLayerNavUriFilterList filterList)
  {
    this.filterList = filterList;
    this.queryFilters = new PopLayerNavQueryNames(this);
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
    // With no names set, every URI passes the query check.
    if (this.queryFilters.size() == 0) {
      return true;
    }
    // Opaque URIs such as mailto:x have no parsed query, and Android's getQueryParameter throws on
    // them, so they fail here.
    if (uri.isOpaque()) {
      return false;
    }
    Iterator<String> iterator = this.queryFilters.iterator();
    while (iterator.hasNext()) {
      if (uri.getQueryParameter(iterator.next()) != null) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public boolean schemeFilter(String scheme)
  {
    // A URI without a scheme counts as a match; the comparison is case-sensitive.
    if (scheme == null) {
      return true;
    }
    return scheme.equals("poplayer");
  }
}
