package com.taobao.tao.relation;

import java.util.ArrayList;

// Query parameter names checked by DaifuUrlFilterItem; when empty, any query matches.
class NavRelationDaifuUrlProcessorNode$1$1$1 extends ArrayList<String> {
    final DaifuUrlFilterItem outerItem;

    /**
     * The constructor adds no names, so this list always begins empty.
     */
    NavRelationDaifuUrlProcessorNode$1$1$1(DaifuUrlFilterItem outerItem) {
        this.outerItem = outerItem;
    }
}
