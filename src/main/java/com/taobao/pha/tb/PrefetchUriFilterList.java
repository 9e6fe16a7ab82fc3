/*
 * A list of URI filters kept with its PrefetchFilter, starting with one PrefetchUriFilter that is
 * handed this very list.
 */
package com.taobao.pha.tb;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class PrefetchUriFilterList extends ArrayList<UriFilter>
{
  final PrefetchFilter navFilter;

  PrefetchUriFilterList(final PrefetchFilter navFilter)
  {
    this.navFilter = navFilter;
    add(new PrefetchUriFilter(this));
  }
}
