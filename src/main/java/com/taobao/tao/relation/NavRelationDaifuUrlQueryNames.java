package com.taobao.tao.relation;

import java.util.ArrayList;

// Query parameter names checked by DaifuUrlFilterItem; when empty, any query matches.
class NavRelationDaifuUrlQueryNames extends ArrayList<String> {
    final DaifuUrlFilterItem outerItem;

    /**
     * The constructor adds no names, so this list always begins empty.
     */
    NavRelationDaifuUrlQueryNames(DaifuUrlFilterItem outerItem) {
        this.outerItem = outerItem;
    }
}
