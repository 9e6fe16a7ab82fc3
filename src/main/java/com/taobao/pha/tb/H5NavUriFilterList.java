/*
 * A list of URI filters kept with its H5NavFilter, starting with one H5UriFilter that is handed
 * this list.
 */
package com.taobao.pha.tb;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class H5NavUriFilterList extends ArrayList<UriFilter>
{
  final H5NavFilter navFilter;

  H5NavUriFilterList(final H5NavFilter navFilter)
  {
    this.navFilter = navFilter;
    add(new H5UriFilter(this));
  }
}
