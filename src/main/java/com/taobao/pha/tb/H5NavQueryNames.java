package com.taobao.pha.tb;

import java.util.ArrayList;

// Query keys checked by H5UriFilter; none are configured.
class H5NavQueryNames extends ArrayList<String>
{
  final H5UriFilter uriFilter;

  /**
   * An empty list makes H5UriFilter.queryFilter accept every URI, opaque ones included.
   */
  H5NavQueryNames(final H5UriFilter uriFilter)
  {
    this.uriFilter = uriFilter;
  }
}
