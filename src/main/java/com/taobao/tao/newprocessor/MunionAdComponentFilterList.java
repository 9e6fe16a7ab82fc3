/*
 * Holds the component filters that MunionAdNavFilter checks; it starts empty and keeps a
 * back-reference to that filter.
 */
package com.taobao.tao.newprocessor;

import com.taobao.android.nav.ComponentFilter;

import java.util.ArrayList;

class MunionAdComponentFilterList extends ArrayList<ComponentFilter> {
    final MunionAdNavFilter processor;

    MunionAdComponentFilterList(MunionAdNavFilter processor) {
        this.processor = processor;
    }
}
