/*
 * Lists the query parameter names HybridUriFilter looks for; it holds only the key hybrid.
 */
package com.taobao.tao.newprocessor;

import java.util.ArrayList;

class HybridQueryKeys extends ArrayList<String> {
    final HybridUriFilter hybridFilter;

    HybridQueryKeys(HybridUriFilter hybridFilter) {
        this.hybridFilter = hybridFilter;
        this.add("hybrid");
    }
}
