/*
 * Lists the query parameter names SubFragmentUriFilter looks for; it holds only useFragment,
 * matched case-sensitively.
 */
package com.taobao.tao.newprocessor;

import java.util.ArrayList;

class SubFragmentQueryKeys extends ArrayList<String> {
    final SubFragmentUriFilter uriFilter;

    SubFragmentQueryKeys(SubFragmentUriFilter uriFilter) {
        this.uriFilter = uriFilter;
        this.add("useFragment");
    }
}
