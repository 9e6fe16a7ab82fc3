/*
 * An empty list of nav component filters, kept together with the inner nav processor node that
 * created it.
 */
package com.taobao.android.detail2.core.framework;

import com.taobao.android.nav.a;

import java.util.ArrayList;

class NewDetailInnerComponentFilterList extends ArrayList<a> {
    final NewDetailInnerNavProcessorNode outerNode;

    NewDetailInnerComponentFilterList(NewDetailInnerNavProcessorNode outerNode) {
        this.outerNode = outerNode;
    }
}
