package com.taobao.android.dinamicx;

import java.util.ArrayList;

/**
 * The debug filter requires "dx_debugger" to be present in the query.
 */
class DXRealTimeDebugProcessorNode$1$1$1 extends ArrayList<String> {
    final DXRealTimeDebugUriFilter filter;

    DXRealTimeDebugProcessorNode$1$1$1(DXRealTimeDebugUriFilter filter) {
        this.filter = filter;
        add("dx_debugger");
    }
}
