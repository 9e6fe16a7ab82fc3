/*
 * Holds the URI filters for HybridNavFilter, seeded with one HybridUriFilter that points back to
 * this list.
 */
package com.taobao.tao.newprocessor;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class HybridUriFilterList extends ArrayList<UriFilter> {
    final HybridNavFilter processor;

    HybridUriFilterList(HybridNavFilter processor) {
        this.processor = processor;
        this.add(new HybridUriFilter(this));
    }
}
