package com.taobao.android.dinamicx;

import com.taobao.android.nav.a;

import java.util.ArrayList;

/**
 * Created with no entries, so component matching accepts nothing.
 */
class DXRealTimeDebugProcessorNode$2 extends ArrayList<a> {
    final DXRealTimeDebugProcessorNode outerNode;

    DXRealTimeDebugProcessorNode$2(DXRealTimeDebugProcessorNode outerNode) {
        this.outerNode = outerNode;
    }
}
