/*
 * A list of URI filters kept with its PHANavFilter, starting with one PHANavUriFilter that is
 * handed this list.
 */
package com.taobao.pha.tb;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class PHANavUriFilterList extends ArrayList<UriFilter>
{
  final PHANavFilter navFilter;

  PHANavUriFilterList(final PHANavFilter navFilter)
  {
    this.navFilter = navFilter;
    add(new PHANavUriFilter(this));
  }
}
