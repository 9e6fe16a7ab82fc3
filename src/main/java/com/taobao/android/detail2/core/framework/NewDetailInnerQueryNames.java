/*
 * Query parameter names, starting empty, held with the URI filter that created this list.
 */
package com.taobao.android.detail2.core.framework;

import java.util.ArrayList;

class NewDetailInnerQueryNames extends ArrayList<String> {
    final NewDetailInnerUriFilter filter;

    NewDetailInnerQueryNames(NewDetailInnerUriFilter filter) {
        this.filter = filter;
    }
}
