package com.taobao.pha.tb;

import java.util.ArrayList;

// Query keys checked by PrefetchUriFilter; none are configured.
class PrefetchProcessorNode$1$1$1 extends ArrayList<String>
{
  final PrefetchUriFilter uriFilter;

  /**
   * An empty list makes PrefetchUriFilter.queryFilter accept every URI, opaque ones included.
   */
  PrefetchProcessorNode$1$1$1(final PrefetchUriFilter uriFilter)
  {
    this.uriFilter = uriFilter;
  }
}
