/*
 * Query key list seeded with launchMode, which also keeps a reference to the
 * MultipleSearchDoorUriFilter passed to its constructor.
 */
package com.taobao.search.searchdoor;

import java.util.ArrayList;

class MultipleSearchDoorNavProcessorNode$1$1$1 extends ArrayList<String> {
    final MultipleSearchDoorUriFilter filter;

    MultipleSearchDoorNavProcessorNode$1$1$1(MultipleSearchDoorUriFilter filter) {
        super();
        this.filter = filter;
        add("launchMode");
    }
}
