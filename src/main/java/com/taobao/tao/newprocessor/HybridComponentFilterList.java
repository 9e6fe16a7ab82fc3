/*
 * Holds the component filters that HybridNavFilter checks; it starts empty and keeps a
 * back-reference to that filter.
 */
package com.taobao.tao.newprocessor;

import com.taobao.android.nav.ComponentFilter;

import java.util.ArrayList;

class HybridComponentFilterList extends ArrayList<ComponentFilter> {
    final HybridNavFilter processor;

    HybridComponentFilterList(HybridNavFilter processor) {
        this.processor = processor;
    }
}
