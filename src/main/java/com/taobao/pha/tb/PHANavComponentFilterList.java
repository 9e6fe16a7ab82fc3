/*
 * A list of component filters kept with its PHANavFilter; the constructor adds none, so it starts
 * empty.
 */
package com.taobao.pha.tb;

import com.taobao.android.nav.ComponentFilter;

import java.util.ArrayList;

class PHANavComponentFilterList extends ArrayList<ComponentFilter>
{
  final PHANavFilter navFilter;

  PHANavComponentFilterList(final PHANavFilter navFilter)
  {
    this.navFilter = navFilter;
  }
}
