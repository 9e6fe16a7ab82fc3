/*
 * A list of component filters kept with its PrefetchFilter; the constructor adds none, so it
 * starts empty.
 */
package com.taobao.pha.tb;

import com.taobao.android.nav.ComponentFilter;

import java.util.ArrayList;

class PrefetchComponentFilterList extends ArrayList<ComponentFilter>
{
  final PrefetchFilter navFilter;

  PrefetchComponentFilterList(final PrefetchFilter navFilter)
  {
    this.navFilter = navFilter;
  }
}
