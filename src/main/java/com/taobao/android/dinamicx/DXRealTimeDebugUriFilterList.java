/*
 * URI filters of the real-time debug processor node, starting with one DXRealTimeDebugUriFilter.
 */
package com.taobao.android.dinamicx;

import com.taobao.android.nav.k;

import java.util.ArrayList;

class DXRealTimeDebugUriFilterList extends ArrayList<k> {
    final DXRealTimeDebugProcessorNode outerNode;

    DXRealTimeDebugUriFilterList(DXRealTimeDebugProcessorNode outerNode) {
        this.outerNode = outerNode;
        // outerNode is set first, so the filter sees it when given this list.
        add(new DXRealTimeDebugUriFilter(this));
    }
}
