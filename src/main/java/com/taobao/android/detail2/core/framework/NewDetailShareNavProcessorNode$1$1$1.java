package com.taobao.android.detail2.core.framework;

import java.util.ArrayList;

/**
 * The item filter requires "hybrid_nd" to be present in the query.
 */
class NewDetailShareNavProcessorNode$1$1$1 extends ArrayList<String> {
    final NewDetailShareItemUriFilter filter;

    NewDetailShareNavProcessorNode$1$1$1(NewDetailShareItemUriFilter filter) {
        this.filter = filter;
        add("hybrid_nd");
    }
}
