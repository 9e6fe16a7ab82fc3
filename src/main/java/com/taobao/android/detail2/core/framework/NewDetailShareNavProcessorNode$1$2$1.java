package com.taobao.android.detail2.core.framework;

import java.util.ArrayList;

/**
 * The market filter requires "hybrid_nd" to be present in the query.
 */
class NewDetailShareNavProcessorNode$1$2$1 extends ArrayList<String> {
    final NewDetailShareMarketUriFilter filter;

    NewDetailShareNavProcessorNode$1$2$1(NewDetailShareMarketUriFilter filter) {
        this.filter = filter;
        add("hybrid_nd");
    }
}
