/*
 * An ArrayList of component filters tied to the UrlBackFlowFilter that owns it; it starts empty.
 */
package com.taobao.share.copy;

import com.taobao.android.nav.ComponentFilter;

import java.util.ArrayList;

class ComponentFilterList extends ArrayList<ComponentFilter> {

    final UrlBackFlowFilter owner;

    ComponentFilterList(UrlBackFlowFilter owner) {
        this.owner = owner;
    }
}
