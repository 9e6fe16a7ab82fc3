package com.taobao.android.detail2.core.framework;

import java.util.ArrayList;

/**
 * No names are added, so the inner filter skips its query check.
 */
class NewDetailInnerNavProcessorNode$1$1$1 extends ArrayList<String> {
    final NewDetailInnerUriFilter filter;

    NewDetailInnerNavProcessorNode$1$1$1(NewDetailInnerUriFilter filter) {
        this.filter = filter;
    }
}
