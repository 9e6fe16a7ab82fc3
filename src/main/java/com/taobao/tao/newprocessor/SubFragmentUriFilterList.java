/*
 * Holds the URI filters for SubFragmentNavFilter, seeded with one SubFragmentUriFilter that points
 * back to this list.
 */
package com.taobao.tao.newprocessor;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class SubFragmentUriFilterList extends ArrayList<UriFilter> {
    final SubFragmentNavFilter processor;

    SubFragmentUriFilterList(SubFragmentNavFilter processor) {
        this.processor = processor;
        this.add(new SubFragmentUriFilter(this));
    }
}
