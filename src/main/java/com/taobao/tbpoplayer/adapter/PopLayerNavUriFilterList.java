/*
 * A list of UriFilter objects that keeps its PopLayerNavFilter and starts with one
 * PopLayerUriFilter, which is built with this list.
 */
package com.taobao.tbpoplayer.adapter;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class PopLayerNavUriFilterList
        extends ArrayList<UriFilter>
{
    final PopLayerNavFilter navFilter;

    PopLayerNavUriFilterList(PopLayerNavFilter popLayerNavFilter)
    {
        super();
        this.navFilter = popLayerNavFilter;
        add(new PopLayerUriFilter(this));
    }
}
