package com.taobao.pha.tb;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class PHANavProcessorNode$1 extends ArrayList<UriFilter>
{
  final PHANavFilter navFilter;

  PHANavProcessorNode$1(final PHANavFilter navFilter)
  {
    this.navFilter = navFilter;
    // This PHANavUriFilter is the only URI rule PHANavFilter checks.
    add(new PHANavUriFilter(this));
  }
}
