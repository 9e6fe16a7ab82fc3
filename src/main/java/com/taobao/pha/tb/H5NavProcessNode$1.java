package com.taobao.pha.tb;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class H5NavProcessNode$1 extends ArrayList<UriFilter>
{
  final H5NavFilter navFilter;

  H5NavProcessNode$1(final H5NavFilter navFilter)
  {
    this.navFilter = navFilter;
    // This H5UriFilter is the only URI rule H5NavFilter checks.
    add(new H5UriFilter(this));
  }
}
