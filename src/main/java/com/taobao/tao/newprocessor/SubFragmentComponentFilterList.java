/*
 * Holds the component filters that SubFragmentNavFilter checks; it starts empty and keeps a
 * back-reference to that filter.
 */
package com.taobao.tao.newprocessor;

import com.taobao.android.nav.ComponentFilter;

import java.util.ArrayList;

class SubFragmentComponentFilterList extends ArrayList<ComponentFilter> {
    final SubFragmentNavFilter processor;

    SubFragmentComponentFilterList(SubFragmentNavFilter processor) {
        this.processor = processor;
    }
}
