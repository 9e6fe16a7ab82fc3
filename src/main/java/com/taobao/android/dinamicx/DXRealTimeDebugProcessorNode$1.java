package com.taobao.android.dinamicx;

import com.taobao.android.nav.k;

import java.util.ArrayList;

/**
 * Holds the single debug URI entry, added during field initialisation.
 */
class DXRealTimeDebugProcessorNode$1 extends ArrayList<k> {
    final DXRealTimeDebugProcessorNode outerNode;

    DXRealTimeDebugProcessorNode$1(DXRealTimeDebugProcessorNode outerNode) {
        this.outerNode = outerNode;
        add(new DXRealTimeDebugUriFilter(this));
    }
}
