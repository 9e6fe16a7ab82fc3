/*
 * Query parameter names of the share market URI filter; the list starts holding only "hybrid_nd".
 */
package com.taobao.android.detail2.core.framework;

import java.util.ArrayList;

class NewDetailShareMarketQueryNames extends ArrayList<String> {
    final NewDetailShareMarketUriFilter filter;

    NewDetailShareMarketQueryNames(NewDetailShareMarketUriFilter filter) {
        this.filter = filter;
        add("hybrid_nd");
    }
}
