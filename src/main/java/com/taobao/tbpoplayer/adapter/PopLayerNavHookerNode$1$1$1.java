package com.taobao.tbpoplayer.adapter;

import java.util.ArrayList;

/**
 * Query-parameter names for the owning PopLayerUriFilter. It starts empty, so that filter accepts
 * any query.
 */
class PopLayerNavHookerNode$1$1$1
        extends ArrayList<String> {
    final PopLayerUriFilter uriFilter;

    PopLayerNavHookerNode$1$1$1(PopLayerUriFilter popLayerUriFilter) {
        super();
        this.uriFilter = popLayerUriFilter;
    }
}
