package com.taobao.pha.tb;

import java.util.ArrayList;

// Query keys checked by PrefetchUriFilter; none are configured.
class PrefetchQueryNames extends ArrayList<String>
{
  final PrefetchUriFilter uriFilter;

  /**
   * An empty list makes PrefetchUriFilter.queryFilter accept every URI, opaque ones included.
   */
  PrefetchQueryNames(final PrefetchUriFilter uriFilter)
  {
    this.uriFilter = uriFilter;
  }
}
