package com.taobao.tao.relation;

import com.taobao.android.nav.a;

import java.util.ArrayList;

class NavRelationDaifuUrlProcessorNode$2 extends ArrayList<a> {
    final NavRelationFilter outerFilter;

    /**
     * No items are added here, so the component check starts out skipped.
     */
    NavRelationDaifuUrlProcessorNode$2(NavRelationFilter outerFilter) {
        this.outerFilter = outerFilter;
    }
}
