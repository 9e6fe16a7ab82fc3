/*
 * URI filters of the share nav processor node: the item filter first, then the market filter.
 */
package com.taobao.android.detail2.core.framework;

import com.taobao.android.nav.k;

import java.util.ArrayList;

class NewDetailShareUriFilterList extends ArrayList<k> {
    final NewDetailShareNavProcessorNode outerNode;

    NewDetailShareUriFilterList(NewDetailShareNavProcessorNode outerNode) {
        this.outerNode = outerNode;
        // outerNode is set above, so it is in place when each filter receives this list.
        add(new NewDetailShareItemUriFilter(this));
        add(new NewDetailShareMarketUriFilter(this));
    }
}
