/*
 * A list of component filters kept with its H5NavFilter; the constructor adds none, so it starts
 * empty.
 */
package com.taobao.pha.tb;

import com.taobao.android.nav.ComponentFilter;

import java.util.ArrayList;

class H5NavComponentFilterList extends ArrayList<ComponentFilter>
{
  final H5NavFilter navFilter;

  H5NavComponentFilterList(final H5NavFilter navFilter)
  {
    this.navFilter = navFilter;
  }
}
