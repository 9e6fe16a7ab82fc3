/*
 * An initially empty list of strings that keeps the PopLayerUriFilter it was given when it was
 * built.
 */
package com.taobao.tbpoplayer.adapter;

import java.util.ArrayList;

class PopLayerNavQueryNames
        extends ArrayList<String> {
    final PopLayerUriFilter uriFilter;

    PopLayerNavQueryNames(PopLayerUriFilter popLayerUriFilter) {
        super();
        this.uriFilter = popLayerUriFilter;
    }
}
