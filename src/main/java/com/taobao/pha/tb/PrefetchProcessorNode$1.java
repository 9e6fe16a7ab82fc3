package com.taobao.pha.tb;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class PrefetchProcessorNode$1 extends ArrayList<UriFilter>
{
  final PrefetchFilter navFilter;

  PrefetchProcessorNode$1(final PrefetchFilter navFilter)
  {
    this.navFilter = navFilter;
    // This PrefetchUriFilter is the only URI rule PrefetchFilter checks.
    add(new PrefetchUriFilter(this));
  }
}
