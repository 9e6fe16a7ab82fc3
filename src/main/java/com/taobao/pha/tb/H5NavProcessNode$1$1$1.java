package com.taobao.pha.tb;

import java.util.ArrayList;

// Query keys checked by H5UriFilter; none are configured.
class H5NavProcessNode$1$1$1 extends ArrayList<String>
{
  final H5UriFilter uriFilter;

  /**
   * An empty list makes H5UriFilter.queryFilter accept every URI, opaque ones included.
   */
  H5NavProcessNode$1$1$1(final H5UriFilter uriFilter)
  {
    this.uriFilter = uriFilter;
  }
}
