/*
 * A URI rule whose scheme, host and path checks accept anything, so the query alone decides a
 * match. Its list of query names is built with this rule passed to it.
 */
package com.taobao.pha.tb;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.Iterator;
import java.util.List;

class PrefetchUriFilter
  implements UriFilter
{
  final PrefetchUriFilterList filterItems;
  private List<String> queryFilters;
  
  PrefetchUriFilter(PrefetchUriFilterList filterItems)
  {
    this.filterItems = filterItems;
    queryFilters = new PrefetchQueryNames(this);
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
  
  // Matches when no query keys are configured or the URI carries any of them.
  @Override
  public boolean queryFilter(Uri uri)
  {
    if (queryFilters.size() == 0) {
      return true;
    }
    // Opaque URIs have no hierarchical query, and Uri.getQueryParameter throws on them, so they
    // are rejected before any lookup is tried.
    if (uri.isOpaque()) {
      return false;
    }
    Iterator<String> iterator = queryFilters.iterator();
    while (iterator.hasNext()) {
      // A key present with an empty value still matches, since only a null result means the key is
      // absent.
      if (uri.getQueryParameter(iterator.next()) != null) {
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
