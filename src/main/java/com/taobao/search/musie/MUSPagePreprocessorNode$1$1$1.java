/*
 * Empty ArrayList of strings holding a reference to the given MusPageUriFilter owner.
 */
package com.taobao.search.musie;

import java.util.ArrayList;

class MUSPagePreprocessorNode$1$1$1 extends ArrayList<String> {
    final MusPageUriFilter owner;

    MUSPagePreprocessorNode$1$1$1(MusPageUriFilter owner) {
        super();
        this.owner = owner;
    }
}
