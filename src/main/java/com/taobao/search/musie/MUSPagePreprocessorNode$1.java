/*
 * URI filter list for a MusPageFilter, built holding exactly one MusPageUriFilter constructed with
 * this list.
 */
package com.taobao.search.musie;

import com.taobao.android.nav.UriFilter;

import java.util.ArrayList;

class MUSPagePreprocessorNode$1 extends ArrayList<UriFilter> {
    final MusPageFilter owner;

    MUSPagePreprocessorNode$1(MusPageFilter owner) {
        super();
        this.owner = owner;
        add(new MusPageUriFilter(this));
    }
}
