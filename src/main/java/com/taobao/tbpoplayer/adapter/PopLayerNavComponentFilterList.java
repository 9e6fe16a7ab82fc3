/*
 * An ArrayList of ComponentFilter entries that starts empty and also carries the PopLayerNavFilter
 * it was made with.
 */
package com.taobao.tbpoplayer.adapter;

import com.taobao.android.nav.ComponentFilter;

import java.util.ArrayList;

class PopLayerNavComponentFilterList
        extends ArrayList<ComponentFilter>
{
    final PopLayerNavFilter navFilter;

    PopLayerNavComponentFilterList(PopLayerNavFilter popLayerNavFilter)
    {
        super();
        this.navFilter = popLayerNavFilter;
    }
}
