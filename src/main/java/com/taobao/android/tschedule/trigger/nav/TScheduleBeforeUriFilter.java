/*
 * Uri filter whose scheme, host and path checks accept every value.
 */
package com.taobao.android.tschedule.trigger.nav;

import android.net.Uri;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TScheduleBeforeUriFilter
  implements UriFilter
{
  /**
   * No parameter names are listed, so queryFilter returns true at the size check. Adding a name
   * here would make the filter require that parameter and reject opaque uris.
   */
  private List<String> queryFilters = new ArrayList()
  {};
  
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
    return true;
  }
}
