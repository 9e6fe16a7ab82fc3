/*
 * An empty list of nav component filters, kept together with the share nav processor node that
 * created it.
 */
package com.taobao.android.detail2.core.framework;

import com.taobao.android.nav.a;

import java.util.ArrayList;

class NewDetailShareComponentFilterList extends ArrayList<a> {
    final NewDetailShareNavProcessorNode outerNode;

    NewDetailShareComponentFilterList(NewDetailShareNavProcessorNode outerNode) {
        this.outerNode = outerNode;
    }
}
