/*
 * Query parameter names of the real-time debug URI filter; the list starts holding only
 * "dx_debugger".
 */
package com.taobao.android.dinamicx;

import java.util.ArrayList;

class DXRealTimeDebugQueryNames extends ArrayList<String> {
    final DXRealTimeDebugUriFilter filter;

    DXRealTimeDebugQueryNames(DXRealTimeDebugUriFilter filter) {
        this.filter = filter;
        add("dx_debugger");
    }
}
