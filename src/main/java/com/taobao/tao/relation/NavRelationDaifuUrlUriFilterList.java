/*
 * A list of k entries that keeps the NavRelationFilter it was built for.
 */
package com.taobao.tao.relation;

import com.taobao.android.nav.k;

import java.util.ArrayList;

class NavRelationDaifuUrlUriFilterList extends ArrayList<k> {
    final NavRelationFilter outerFilter;

    NavRelationDaifuUrlUriFilterList(NavRelationFilter outerFilter) {
        this.outerFilter = outerFilter;
        // Every new list starts with one item, which is handed this list.
        add(new DaifuUrlFilterItem(this));
    }
}
