/*
 * A list of UriFilters owned by a UrlBackFlowFilter, seeded with one QueryParamFilter so query-key
 * matching is on by default.
 */
package com.taobao.share.copy;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class UriFilterList extends ArrayList<UriFilter> {

    final UrlBackFlowFilter owner;

    UriFilterList(UrlBackFlowFilter owner) {
        this.owner = owner;
        add(new QueryParamFilter(this));
    }
}
