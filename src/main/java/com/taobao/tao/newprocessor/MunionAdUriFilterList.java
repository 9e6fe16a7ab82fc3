/*
 * Holds the URI filters for MunionAdNavFilter, seeded with one MunionAdUriFilter that points back
 * to this list.
 */
package com.taobao.tao.newprocessor;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class MunionAdUriFilterList extends ArrayList<UriFilter> {
    final MunionAdNavFilter processor;

    MunionAdUriFilterList(MunionAdNavFilter processor) {
        this.processor = processor;
        this.add(new MunionAdUriFilter(this));
    }
}
