/*
 * An empty list of nav component filters, kept together with the real-time debug processor node.
 */
package com.taobao.android.dinamicx;

import com.taobao.android.nav.a;

import java.util.ArrayList;

class DXRealTimeDebugComponentFilterList extends ArrayList<a> {
    final DXRealTimeDebugProcessorNode outerNode;

    DXRealTimeDebugComponentFilterList(DXRealTimeDebugProcessorNode outerNode) {
        this.outerNode = outerNode;
    }
}
