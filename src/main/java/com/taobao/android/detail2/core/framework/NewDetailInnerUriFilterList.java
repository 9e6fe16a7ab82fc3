/*
 * URI filters of the inner nav processor node, starting with a single NewDetailInnerUriFilter.
 */
package com.taobao.android.detail2.core.framework;

import com.taobao.android.nav.k;

import java.util.ArrayList;

class NewDetailInnerUriFilterList extends ArrayList<k> {
    final NewDetailInnerNavProcessorNode outerNode;

    NewDetailInnerUriFilterList(NewDetailInnerNavProcessorNode outerNode) {
        this.outerNode = outerNode;
        // outerNode is set above, so it is already in place when the filter receives this list.
        add(new NewDetailInnerUriFilter(this));
    }
}
