package com.taobao.android.detail2.core.framework;

import com.taobao.android.nav.a;

import java.util.ArrayList;

/**
 * Created with no entries, so the component pass finds no match.
 */
class NewDetailShareNavProcessorNode$2 extends ArrayList<a> {
    final NewDetailShareNavProcessorNode outerNode;

    NewDetailShareNavProcessorNode$2(NewDetailShareNavProcessorNode outerNode) {
        this.outerNode = outerNode;
    }
}
