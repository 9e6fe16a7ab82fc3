/*
 * Query parameter names of the share item URI filter; the list starts holding only "hybrid_nd".
 */
package com.taobao.android.detail2.core.framework;

import java.util.ArrayList;

class NewDetailShareItemQueryNames extends ArrayList<String> {
    final NewDetailShareItemUriFilter filter;

    NewDetailShareItemQueryNames(NewDetailShareItemUriFilter filter) {
        this.filter = filter;
        add("hybrid_nd");
    }
}
