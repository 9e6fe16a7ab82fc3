/*
 * Component filter list for a MusPageFilter; it starts empty, as its constructor adds no entries.
 */
package com.taobao.search.musie;

import com.taobao.android.nav.ComponentFilter;

import java.util.ArrayList;

class MUSPagePreprocessorNode$2 extends ArrayList<ComponentFilter> {
    final MusPageFilter owner;

    MUSPagePreprocessorNode$2(MusPageFilter owner) {
        super();
        this.owner = owner;
    }
}
