package com.taobao.tao.relation;

import com.taobao.android.nav.k;

import java.util.ArrayList;

class NavRelationDaifuUrlProcessorNode$1 extends ArrayList<k> {
    final NavRelationFilter outerFilter;

    NavRelationDaifuUrlProcessorNode$1(NavRelationFilter outerFilter) {
        this.outerFilter = outerFilter;
        // The list always begins with exactly one item, a DaifuUrlFilterItem.
        add(new DaifuUrlFilterItem(this));
    }
}
