/*
 * A list of a entries, starting empty, that keeps the NavRelationFilter it was built for.
 */
package com.taobao.tao.relation;

import com.taobao.android.nav.a;

import java.util.ArrayList;

class NavRelationDaifuUrlComponentFilterList extends ArrayList<a> {
    final NavRelationFilter outerFilter;

    NavRelationDaifuUrlComponentFilterList(NavRelationFilter outerFilter) {
        this.outerFilter = outerFilter;
    }
}
